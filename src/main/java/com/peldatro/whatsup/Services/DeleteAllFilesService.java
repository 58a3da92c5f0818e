package com.peldatro.whatsup.Services;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.peldatro.whatsup.Preference.PrefEntities;
import com.peldatro.whatsup.Preference.Preferences;

import java.io.File;

/**
 * Frees memory: deletes each local WhatsApp media file that is already in the matching Drive
 * folder, and adds it to CLEARED_FILES_COUNT and CLEARED_FILES_SIZE.
 */
public class DeleteAllFilesService extends DriveFilesService {

    public DeleteAllFilesService() {
        super(2, "Freeing memory");
    }

    @Override
    protected void handleFile(File localFile, boolean onDrive, DriveServiceHelper driveServiceHelper,
                              String folderId) {
        long size = localFile.length();
        if (onDrive && localFile.delete()) {
            Preferences.setPreference_int(this, PrefEntities.CLEARED_FILES_COUNT,
                    Preferences.getPreference_int(this, PrefEntities.CLEARED_FILES_COUNT) + 1);
            Preferences.setPreference_long(this, PrefEntities.CLEARED_FILES_SIZE,
                    Preferences.getPreference_long(this, PrefEntities.CLEARED_FILES_SIZE) + size);
        }
    }
}
