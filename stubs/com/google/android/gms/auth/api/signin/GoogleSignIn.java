package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

/**
 * Stand-in for Google Play services' GoogleSignIn (a sign-in service we don't rebuild). The
 * signed-in account is kept in the stand-in's own preferences file until signOut.
 */
public final class GoogleSignIn {

    private static final String ACCOUNTS_FILE = "google_sign_in_stand_in";
    private static final String KEY_ACCOUNT_NAME = "account_name";

    // Runs the stand-in's work at once; the task's listeners still run on the main thread.
    static final Executor DIRECT = Runnable::run;

    private static Context applicationContext;

    static SharedPreferences getAccounts(Context context) {
        return context.getSharedPreferences(ACCOUNTS_FILE, Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        applicationContext = context.getApplicationContext();
        return new GoogleSignInClient(applicationContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = getAccounts(context).getString(KEY_ACCOUNT_NAME, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    /** Keeps the account of the sign-in screen's answer; one with no account name fails. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(final Intent data) {
        return Tasks.call(DIRECT, () -> {
            String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (name == null) throw new Exception("The sign-in screen returned no account");
            getAccounts(applicationContext).edit().putString(KEY_ACCOUNT_NAME, name).apply();
            return new GoogleSignInAccount(name);
        });
    }
}
