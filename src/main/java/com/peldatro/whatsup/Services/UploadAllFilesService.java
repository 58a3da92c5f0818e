/*
 * Uploads each local media file whose name is not yet in its Drive folder, waiting for each upload
 * to finish before the next file.
 */
package com.peldatro.whatsup.Services;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.net.URLConnection;

/**
 * Backs up each local WhatsApp media file that is not yet in the matching Drive folder.
 */
public class UploadAllFilesService extends DriveFilesService {

    public UploadAllFilesService() {
        super(1, "Backing up WhatsApp media");
    }

    @Override
    protected void handleFile(File localFile, boolean onDrive, DriveServiceHelper driveServiceHelper,
                              String folderId) throws Exception {
        if (onDrive) return;
        // The type is guessed from the file name's extension alone; an unknown extension gives
        // null, hence the octet-stream fallback.
        String mimeType = URLConnection.guessContentTypeFromName(localFile.getName());
        Tasks.await(driveServiceHelper.uploadFile(localFile,
                mimeType != null ? mimeType : "application/octet-stream", folderId));
    }
}
