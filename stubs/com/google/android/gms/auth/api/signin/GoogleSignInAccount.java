package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for Google Play services' GoogleSignInAccount (a sign-in service we don't rebuild): the
 * Google account that the sign-in screen returned.
 */
public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
