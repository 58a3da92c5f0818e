package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play services' GoogleSignInClient (a sign-in service we don't rebuild).
 */
public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Google's sign-in screen answers with the account name in AccountManager.KEY_ACCOUNT_NAME. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        return Tasks.call(GoogleSignIn.DIRECT, () -> {
            GoogleSignIn.getAccounts(context).edit().clear().apply();
            return null;
        });
    }
}
