/*
 * Walks the four local WhatsApp media folders and compares each plain file with its Drive folder,
 * leaving the action per file to the subclass. A start with ACTION_START_FOREGROUND_SERVICE posts
 * a foreground notification and starts a new thread. That thread lists each Drive folder's names
 * into a set, calls handleFile for each local file with whether its name is in that set, and then
 * stops the service. An exception anywhere ends the walk, so later files and folders wait for a
 * later run.
 */
package com.peldatro.whatsup.Services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;
import com.peldatro.whatsup.Preference.PrefEntities;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.Utils.Constants;
import com.peldatro.whatsup.Utils.DriveServiceFilesHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * What the back-up and freeing services share: ACTION_START_FOREGROUND_SERVICE hands each local
 * media file to handleFile on a worker thread, then stops; any other start stops at once.
 */
public abstract class DriveFilesService extends Service {

    private static final String TAG = "DriveFilesService";

    // Local folders and the keys of their Drive folders' ids.
    private static final String[][] FOLDERS = {
            {Constants.LOCAL_PICTURES_FOLDER, PrefEntities.PICTURES_FOLDER_ID},
            {Constants.LOCAL_VIDEOS_FOLDER, PrefEntities.VIDEOS_FOLDER_ID},
            {Constants.LOCAL_DOCUMENTS_FOLDER, PrefEntities.DOCUMENTS_FOLDER_ID},
            {Constants.LOCAL_AUDIO_FOLDER, PrefEntities.AUDIOS_FOLDER_ID}};

    /**
     * The two subclasses pass 1 and 2, so back-up and freeing show separate notifications.
     */
    private final int notificationId;
    private final String notificationTitle;

    protected DriveFilesService(int notificationId, String notificationTitle) {
        this.notificationId = notificationId;
        this.notificationTitle = notificationTitle;
    }

    /** onDrive: a file of the same name is in the matching Drive folder. */
    protected abstract void handleFile(File localFile, boolean onDrive, DriveServiceHelper driveServiceHelper,
                                       String folderId) throws Exception;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, such as the ACTION_STOP_FOREGROUND_SERVICE sent at logout, or a null
        // intent, takes the else branch and stops the service at once.
        if (intent != null && "ACTION_START_FOREGROUND_SERVICE".equals(intent.getAction())) {
            startForeground(notificationId, new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle(notificationTitle)
                    .build());
            // Tasks.await blocks and throws IllegalStateException on the main thread, so the Drive
            // calls need their own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleAllFiles();
                    } catch (Exception e) {
                        // Only the message is logged; files handled before the failure stay
                        // handled.
                        Log.e(TAG, "Run failed: " + e.getMessage());
                    }
                    // This runs after a failed walk as well, so the notification is removed either
                    // way.
                    stopForeground(true);
                    stopSelf();
                }
            }).start();
        } else {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY: if the process is killed mid-run, the system does not start the
        // service again by itself.
        return START_NOT_STICKY;
    }

    private void handleAllFiles() throws Exception {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // With no signed-in account the run handles no files and then stops as usual.
        if (account == null) return;

        Drive driveService = DriveServiceHelper.getGoogleDriveService(this, account, Constants.APP_NAME);
        DriveServiceHelper driveServiceHelper = new DriveServiceHelper(driveService);
        DriveServiceFilesHelper driveServiceFilesHelper = new DriveServiceFilesHelper(driveService);

        for (String[] folder : FOLDERS) {
            // The folder id was stored in preferences at sign-in; each of the four folders has its
            // own key.
            String folderId = Preferences.getPreference(this, folder[1]);
            // Matching is by name only: a local file counts as on Drive whatever the size or
            // content of the Drive file with that name.
            Set<String> driveNames = new HashSet<>();
            // The listing is taken once per folder before any file is handled, so uploads made
            // during this run do not enter the set.
            for (GoogleDriveFileHolder driveFile : Tasks.await(driveServiceFilesHelper.queryFiles(folderId))) {
                driveNames.add(driveFile.getName());
            }

            File[] localFiles = new File(Constants.LOCAL_ROOT_DIRECTORY + folder[0]).listFiles();
            // listFiles gives null when the folder is missing or unreadable; only that folder is
            // skipped.
            if (localFiles == null) continue;
            for (File localFile : localFiles) {
                // Subfolders such as Sent are neither handled nor walked.
                if (localFile.isFile()) {
                    handleFile(localFile, driveNames.contains(localFile.getName()), driveServiceHelper, folderId);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
