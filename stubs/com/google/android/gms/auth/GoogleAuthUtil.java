package com.google.android.gms.auth;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (a sign-in service we don't rebuild): the bearer
 * token of each Drive request, which names the account.
 */
public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) throw new GoogleAuthException("No account selected");
        return "stand-in-token." + accountName;
    }

    // No tokens are kept.
    public static void clearToken(Context context, String token) {
    }
}
