/*
 * Holds the string keys under which settings are stored and read through Preferences. The
 * receivers below read ONLY_ON_WIFI as a boolean and read HOW_OFTEN and HOW_LONG as whole day
 * counts.
 */
package com.peldatro.whatsup.Preference;

public class PrefEntities {

    public static final String ISLOGIN = "LOGIN";

    public static final String FILE_ID = "FILE_ID";
    public static final String DELETE_FILE_ID = "DELETE_FILE_ID";
    /**
     * Each value is the stored key itself, so renaming a string orphans any data already saved
     * under the old key.
     */
    public static final String HOW_OFTEN = "HOW_OFTEN";
    public static final String HOW_LONG = "HOW_LONG";
    public static final String ONLY_ON_WIFI = "ONLY_ON_WIFI";
    public static final String AUTO_BACK_UP = "AUTO_BACK_UP";

    public static final String CLEARED_FILES_COUNT = "CLEARED_FILES_COUNT";
    public static final String CLEARED_FILES_SIZE = "CLEARED_FILES_SIZE";

    public static final String USERNAME = "USERNAME";
    public static final String NAME = "NAME";
    public static final String EMAIL = "EMAIL";
    public static final String PHONE = "PHONE";


    public static final String WHATSUP_FOLDER_ID = "WHATSUP_FOLDER_ID";
    public static final String AUDIOS_FOLDER_ID = "AUDIOS_FOLDER_ID";
    public static final String PICTURES_FOLDER_ID = "PICTURES_FOLDER_ID";
    public static final String VIDEOS_FOLDER_ID = "VIDEOS_FOLDER_ID";
    public static final String DOCUMENTS_FOLDER_ID = "DOCUMENTS_FOLDER_ID";


}
