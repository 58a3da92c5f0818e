/*
 * Shared constants: Google Drive folder names, local WhatsApp media paths, the splash delay, the
 * app name, day-length timing values and activity request codes.
 */
package com.peldatro.whatsup.Utils;

import android.os.Environment;

public class Constants {

    //Google drive folders names
    public static final String DRIVE_WHATSUP_FOLDER = "WhatsUp";
    public static final String DRIVE_AUDIOS_FOLDER = "Audios";
    public static final String DRIVE_VIDEOS_FOLDER = "Videos";
    public static final String DRIVE_PICTURES_FOLDER = "Pictures";
    public static final String DRIVE_DOCUMENTS_FOLDER = "Documents";

    //ROOT
    public static final String LOCAL_ROOT_DIRECTORY = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/";

    //Local folders
    public static final String LOCAL_AUDIO_FOLDER = "WhatsApp Audio";
    public static final String LOCAL_VIDEOS_FOLDER = "WhatsApp Video";
    public static final String LOCAL_PICTURES_FOLDER = "WhatsApp Images";
    public static final String LOCAL_DOCUMENTS_FOLDER = "WhatsApp Documents";

    //Splash screen timeout
    public static final int SPLASH_TIMEOUT = 2000;
    public static final String APP_NAME = "WhatsUp";

    // How often to free memory automatically, 1 day in milliseconds
    public static final int FREE_MEMORY_TIME = 86400000;

    /**
     * Request codes.
     */
    public static final int HOW_LONG_REQ_CODE = 1234321, HOW_OFTEN_REQ_CODE = 12321;

    /**
     * A day in milliseconds.
     */
    public static final int ONE_DAY_TIME = 86400000;
}
