/*
 * Shows a fallback screen that first warns if Wi-Fi is off, then checks for a Google account that
 * is still signed in. With no account, it wipes the stored preferences and restarts at
 * LoginActivity in a fresh task. With an account, it rebuilds the Drive helper. The logout button
 * signs out, sends a stop action to the upload and delete services, clears preferences and returns
 * to login the same way.
 */
package com.peldatro.whatsup.UI.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.R;
import com.peldatro.whatsup.Services.DeleteAllFilesService;
import com.peldatro.whatsup.Services.UploadAllFilesService;

public class ErrorActivity extends BaseActivity {
   private Button logout;

    public GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        logout = findViewById(R.id.btn_logout);
        // Built with the default sign-in options; the logout button uses it only to call signOut.
        mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN);

        final ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is checked, so a device on mobile data alone still gets the
        // warning.
        NetworkInfo activeNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = activeNetwork.isConnected();

        // The warning is only a toast; the screen continues whether or not Wi-Fi is on.
        if (!isConnected) Toast.makeText(getApplicationContext(), "please turn on the wifi", Toast.LENGTH_LONG).show();

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        Log.e("ERRORACTIVITY", "Account: "+(account != null ? account.getEmail() : null));
        // NEW_TASK plus CLEAR_TASK empties the back stack, so after login the user cannot go back
        // to this screen.
        if (account == null) {
            Preferences.removeAllPreference(ErrorActivity.this);
            Intent intent = new Intent(ErrorActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // Uses the same "WhatsUp" name that LoginActivity passes when it first builds the
            // helper.
            mDriveServiceHelper = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(
                    getApplicationContext(), account, "WhatsUp"));
        }

        //logout button click listener
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // signOut returns a task that is not awaited, so the service stops and the
                    // navigation below run straight away.
                    mGoogleSignInClient.signOut();
                    try {
                        // Each stop request has its own try, so if one service cannot be reached
                        // the other is still stopped and logout still completes.
                        Intent startIntent = new Intent(ErrorActivity.this, UploadAllFilesService.class);
                        startIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                        startService(startIntent);
                    } catch (Exception e) {

                    }

                    try{
                        Intent startIntent = new Intent(ErrorActivity.this, DeleteAllFilesService.class);
                        startIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                        startService(startIntent);
                    }catch (Exception e){

                    }


                    Preferences.removeAllPreference(ErrorActivity.this);
                    Intent intent = new Intent(ErrorActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                    // Any exception from the steps above still ends with preferences cleared and
                    // the user sent back to login.
                    Preferences.removeAllPreference(ErrorActivity.this);
                    Intent intent = new Intent(ErrorActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }
            }
        });


    }
}
