package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GooglePlayServicesAvailabilityException, which the served
 * GoogleAccountCredential catches; the stand-in never throws it.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
