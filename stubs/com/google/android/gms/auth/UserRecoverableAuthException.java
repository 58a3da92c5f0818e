package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' UserRecoverableAuthException, which the served
 * GoogleAccountCredential catches; the stand-in never throws it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
