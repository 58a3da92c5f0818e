/*
 * Runs first-time sign-in: it asks for storage permission, warns if Wi-Fi is off, and on a button
 * tap launches Google sign-in with the Drive file scope and email. onActivityResult passes a
 * successful result to handleSignInResult, which stores the email and default settings, builds the
 * Drive helper and starts createFolder. createFolder runs as a chain: it creates the WhatsUp
 * folder first, then Pictures, Videos, Documents and Audios inside it. Each step starts from the
 * previous step's success callback and saves its folder id to preferences. When Audios is done, it
 * opens MainActivity.
 */
package com.peldatro.whatsup.UI.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.R;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Checked in onActivityResult to pick out the sign-in result.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * Passed with the storage permission request.
     */
    private static final int REQUEST_WRITE_PERMISSION = 1;

    private Button login;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set only in the sign-in success callback, so createFolder must not run before
     * handleSignInResult has succeeded.
     */
    private DriveServiceHelper mDriveServiceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Nothing waits for the permission answer; the screen and login work the same whether it
        // is granted or not.
        requestPermission();
        login = findViewById(R.id.btn_login);

        final ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = activeNetwork.isConnected();

        if (!isConnected) Toast.makeText(getApplicationContext(), "please turn on the wifi", Toast.LENGTH_LONG).show();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });


    }


    public void signIn() {
        // The client is rebuilt on each tap, so the sign-in intent always carries the Drive scope
        // and email request.
        mGoogleSignInClient = buildGoogleSignInClient();
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    public GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestEmail()
                        .build();
        return GoogleSignIn.getClient(getApplicationContext(), signInOptions);
    }

    public void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        Log.e(TAG, "Signed in as " + googleSignInAccount.getEmail());
                        Preferences.setPreference(getApplicationContext(), "EMAIL", googleSignInAccount.getEmail());


                        // Use the authenticated account to sign in to the Drive service.
                        mDriveServiceHelper = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(getApplicationContext(), googleSignInAccount, "WhatsUp"));
                        // These defaults are written on every successful sign-in, overwriting any
                        // earlier settings: auto backup off, Wi-Fi only on, HOW_OFTEN 7 and
                        // HOW_LONG 30.
                        Preferences.setPreference(getApplicationContext(), "LOGIN", true);
                        Preferences.setPreference(getApplicationContext(), "AUTO_BACK_UP", false);
                        Preferences.setPreference(getApplicationContext(), "ONLY_ON_WIFI", true);
                        Preferences.setPreference_int(getApplicationContext(), "HOW_OFTEN", 7);
                        Preferences.setPreference_int(getApplicationContext(), "HOW_LONG", 30);

                        // The cleared-file count and size start again from zero for each sign-in.
                        Preferences.setPreference_int(LoginActivity.this, "CLEARED_FILES_COUNT",0);
                        Preferences.setPreference_long(LoginActivity.this, "CLEARED_FILES_SIZE",0L);

                        // createFolder only starts async work and returns, so the toast below
                        // appears before any folder exists.
                        createFolder("WhatsUp");
                        Toast.makeText(getApplicationContext(), "Signed in as " + googleSignInAccount.getEmail(), Toast.LENGTH_SHORT).show();
                        Log.d("LoginActivity", "handleSignInResult: " + mDriveServiceHelper);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Unable to sign in.", e);
                    }
                });
    }

    /**
     * Each name matches at most one of the five blocks, and any other name does nothing. Tracing
     * createFolder("WhatsUp"): on success it stores the root id and calls
     * createFolder("Pictures"). That step does the same and calls "Videos", then "Documents", then
     * "Audios", which opens MainActivity. A failure at any step is only logged, so the chain
     * stops, later ids stay unset and the user stays on this screen.
     */
    public void createFolder(String folderName) {
        if (folderName.equals("WhatsUp")) {
            // Passes no parent id for the root folder, while the four later steps pass the stored
            // WhatsUp id as their parent.
            mDriveServiceHelper.createFolderIfNotExist(folderName, null).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                @Override
                public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                    Log.e("LoginActivity", "onSuccess: "+new Gson().toJson(googleDriveFileHolder));
                    if (folderName.equals("WhatsUp")) {
                        Log.e("LoginActivity", "onSuccess: Created new whatsjung folder" );
                        // The id must be saved before calling the next step, because every later
                        // step reads WHATSUP_FOLDER_ID from preferences as its parent.
                        Preferences.setPreference(getApplicationContext(), "WHATSUP_FOLDER_ID", googleDriveFileHolder.getId());

                        createFolder("Pictures");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("LoginActivity", "onFailure: "+e.getMessage());
                }
            });
        }

        if (folderName.equals("Pictures")) {
            // Reads the parent id saved in the WhatsUp step, so Pictures is created inside that
            // folder.
            mDriveServiceHelper.createFolderIfNotExist(folderName, Preferences.getPreference(getApplicationContext(), "WHATSUP_FOLDER_ID")).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                @Override
                public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                    Log.e("LoginActivity", "onSuccess: "+new Gson().toJson(googleDriveFileHolder));
                    if (folderName.equals("Pictures")) {
                        Log.e("LoginActivity", "onSuccess: Created new pictures folder" );
                        // PICTURES_FOLDER_ID is saved before moving on to Videos.
                        Preferences.setPreference(getApplicationContext(), "PICTURES_FOLDER_ID", googleDriveFileHolder.getId());

                        createFolder("Videos");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("LoginActivity", "onFailure: "+e.getMessage());
                }
            });
        }

        if (folderName.equals("Videos")) {
            // Videos also goes under the WhatsUp folder, not under Pictures.
            mDriveServiceHelper.createFolderIfNotExist(folderName, Preferences.getPreference(getApplicationContext(), "WHATSUP_FOLDER_ID")).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                @Override
                public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                    Log.e("LoginActivity", "onSuccess: "+new Gson().toJson(googleDriveFileHolder));
                    if (folderName.equals("Videos")) {
                        Log.e("LoginActivity", "onSuccess: Created new videos folder" );
                        Preferences.setPreference(getApplicationContext(), "VIDEOS_FOLDER_ID", googleDriveFileHolder.getId());

                        createFolder("Documents");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("LoginActivity", "onFailure: "+e.getMessage());
                }
            });
        }

        if (folderName.equals("Documents")) {
            // Documents is nested under the stored WhatsUp id like the other subfolders.
            mDriveServiceHelper.createFolderIfNotExist(folderName, Preferences.getPreference(getApplicationContext(), "WHATSUP_FOLDER_ID")).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                @Override
                public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                    Log.e("LoginActivity", "onSuccess: "+new Gson().toJson(googleDriveFileHolder));
                    if (folderName.equals("Documents")) {
                        Log.e("LoginActivity", "onSuccess: Created new documents folder" );
                        Preferences.setPreference(getApplicationContext(), "DOCUMENTS_FOLDER_ID", googleDriveFileHolder.getId());

                        createFolder("Audios");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("LoginActivity", "onFailure: "+e.getMessage());
                }
            });
        }

        if (folderName.equals("Audios")) {
            // Audios is the last step; only its success leads on to the main screen.
            mDriveServiceHelper.createFolderIfNotExist(folderName, Preferences.getPreference(getApplicationContext(), "WHATSUP_FOLDER_ID")).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                @Override
                public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                    Log.e("LoginActivity", "onSuccess: "+new Gson().toJson(googleDriveFileHolder));
                    if (folderName.equals("Audios")) {
                        Log.e("LoginActivity", "onSuccess: Created new audios folder" );
                        Preferences.setPreference(getApplicationContext(), "AUDIOS_FOLDER_ID", googleDriveFileHolder.getId());

                        // MainActivity opens only after all five folder ids are saved; finish
                        // removes login from the back stack.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("LoginActivity", "onFailure: "+e.getMessage());
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // A cancelled sign-in or one with no data is ignored, so the user stays here and
                // can tap login again.
                if (resultCode == RESULT_OK && resultData != null) {
                    handleSignInResult(resultData);
                }
                break;
        }

        // super is called for every request code, not only the sign-in one.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    private void requestPermission() {
        // Runtime permission requests exist only from API 23; on older versions the permission
        // comes from the install.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }
    }
}
