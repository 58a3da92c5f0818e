package com.peldatro.whatsup.UI.Activities;

import androidx.appcompat.app.AppCompatActivity;

import com.ammarptn.gdriverest.DriveServiceHelper;

/**
 * Common parent of the app's screens; holds the Drive helper that a screen builds for the
 * signed-in account.
 */
public class BaseActivity extends AppCompatActivity {

    public DriveServiceHelper mDriveServiceHelper;
}
