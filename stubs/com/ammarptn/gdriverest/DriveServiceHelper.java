/*
 * Each helper runs its Drive calls one after another on its own single background thread and
 * returns Tasks that fail with the call's exception; a folder lookup reads every page of the
 * parent's children before it creates the folder.
 */
package com.ammarptn.gdriverest;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

/**
 * Stand-in for the gdriverest library's DriveServiceHelper (not served to us): Drive calls through
 * the served Drive v3 client, on one background thread. The system property drive.root.url, when
 * set, points the client at another Drive server.
 */
public class DriveServiceHelper {

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    public static Drive getGoogleDriveService(Context context, GoogleSignInAccount account, String appName) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(account.getAccount());
        Drive.Builder builder = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setApplicationName(appName);
        if (System.getProperty("drive.root.url") != null) builder.setRootUrl(System.getProperty("drive.root.url"));
        return builder.build();
    }

    /** Finds the folder among the parent's children (the root's when null), or makes it there. */
    public Task<GoogleDriveFileHolder> createFolderIfNotExist(final String folderName, @Nullable final String parentFolderId) {
        return Tasks.call(mExecutor, () -> {
            String parent = parentFolderId == null ? "root" : parentFolderId;
            Drive.Files.List request = mDriveService.files().list()
                    .setQ("'" + parent + "' in parents")
                    .setFields("files(id,name,mimeType),nextPageToken");
            do {
                FileList files = request.execute();
                for (File file : files.getFiles()) {
                    if (FOLDER_MIME_TYPE.equals(file.getMimeType()) && folderName.equals(file.getName())) {
                        return toHolder(file);
                    }
                }
                request.setPageToken(files.getNextPageToken());
            } while (request.getPageToken() != null);

            File metadata = new File()
                    .setName(folderName)
                    .setMimeType(FOLDER_MIME_TYPE)
                    .setParents(Collections.singletonList(parent));
            return toHolder(mDriveService.files().create(metadata).setFields("id,name").execute());
        });
    }

    /** Uploads the file into the folder (the root when null) in one multipart request. */
    public Task<GoogleDriveFileHolder> uploadFile(final java.io.File localFile, final String mimeType, @Nullable final String folderId) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setName(localFile.getName())
                    .setParents(Collections.singletonList(folderId == null ? "root" : folderId));
            Drive.Files.Create request = mDriveService.files().create(metadata, new FileContent(mimeType, localFile));
            request.getMediaHttpUploader().setDirectUploadEnabled(true);
            return toHolder(request.setFields("id,name").execute());
        });
    }

    private static GoogleDriveFileHolder toHolder(File file) {
        GoogleDriveFileHolder holder = new GoogleDriveFileHolder();
        holder.setId(file.getId());
        holder.setName(file.getName());
        return holder;
    }
}
