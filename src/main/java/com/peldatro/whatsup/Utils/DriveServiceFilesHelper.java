/*
 * Lists the children of a Google Drive folder in the background. The static factory builds a Drive
 * client authorized as the signed-in account. The helper wraps that client and runs each query on
 * its own single-thread executor, so queries never block the calling thread. queryFiles reads page
 * after page of results and copies each file's metadata into a GoogleDriveFileHolder. Its Task
 * finishes with the full list from every page, or fails on the first page that throws.
 */
package com.peldatro.whatsup.Utils;

import android.content.Context;
import android.util.Log;

import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

public class DriveServiceFilesHelper {

    /**
     * With one thread, queued queries run one at a time in the order they were submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceFilesHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * The drive.file scope only reaches files this app created or opened. account must be
     * non-null, since getAccount() is called on it.
     */
    public static Drive getGoogleDriveService(Context context, GoogleSignInAccount account, String app_name) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(account.getAccount());
        return new com.google.api.services.drive.Drive.Builder(
                AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setApplicationName(app_name)
                .build();
    }

    public Task<List<GoogleDriveFileHolder>> queryFiles(@Nullable final String folderId) {
        return Tasks.call(mExecutor, new Callable<List<GoogleDriveFileHolder>>() {
            @Override
            public List<GoogleDriveFileHolder> call() throws Exception {
                List<GoogleDriveFileHolder> result = new ArrayList<>();
                // A null folder id lists the top level of the user's Drive through the "root"
                // alias.
                final String parentId = folderId == null ? "root" : folderId;

                // The field mask must include nextPageToken, or the paging loop below would stop
                // after the first page. Each page holds up to 1000 entries.
                Drive.Files.List request = mDriveService.files().list()
                        .setQ("'" + parentId + "' in parents")
                        .setFields("files(id, name,size,createdTime,modifiedTime,starred,mimeType),nextPageToken")
                        .setPageSize(1000)
                        .setSpaces("drive");


                // Page through the results until no next page token is returned
                do {
                    try {
                        FileList files = request.execute();

                        // Only id and name are copied unconditionally. Size, times, starred and
                        // MIME type are copied only when the response holds them (folders, for
                        // example, have no size), and otherwise keep the holder's defaults.
                        for (int i = 0; i < files.getFiles().size(); i++) {
                            GoogleDriveFileHolder googleDriveFileHolder = new GoogleDriveFileHolder();
                            googleDriveFileHolder.setId(files.getFiles().get(i).getId());
                            googleDriveFileHolder.setName(files.getFiles().get(i).getName());

                            if (files.getFiles().get(i).getSize() != null) {
                                googleDriveFileHolder.setSize(files.getFiles().get(i).getSize());
                            }

                            if (files.getFiles().get(i).getModifiedTime() != null) {
                                googleDriveFileHolder.setModifiedTime(files.getFiles().get(i).getModifiedTime());
                            }

                            if (files.getFiles().get(i).getCreatedTime() != null) {
                                googleDriveFileHolder.setCreatedTime(files.getFiles().get(i).getCreatedTime());
                            }

                            if (files.getFiles().get(i).getStarred() != null) {
                                googleDriveFileHolder.setStarred(files.getFiles().get(i).getStarred());
                            }

                            if (files.getFiles().get(i).getMimeType() != null) {
                                googleDriveFileHolder.setMimeType(files.getFiles().get(i).getMimeType());
                            }

                            result.add(googleDriveFileHolder);
                        }
                        Log.e("DriveServiceFilesHelper","nextToken: "+files.getNextPageToken());
                        // On the last page the token is null, which ends the loop through the
                        // while condition.
                        request.setPageToken(files.getNextPageToken());
                    } catch (Exception e) {
                        Log.e("DriveServiceFilesHelper","Exception: "+e.getMessage());
                        // A failed page fails the task, so no caller takes a partial list for the whole.
                        request.setPageToken(null);
                        // Rethrowing inside the Callable makes Tasks.call fail the returned Task
                        // with this exception.
                        throw e;
                    }


                } while (request.getPageToken() != null &&
                        request.getPageToken().length() > 0);

                // Files keep the order Drive returned them, page after page.
                return result;
            }
        });
    }


}
