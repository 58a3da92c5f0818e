package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope (not served to us): names an OAuth scope.
 */
public class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
