/*
 * Runs the alarm jobs end to end by calling a receiver's onReceive directly and then running,
 * under Robolectric, the service it started until that service stops itself. The checks cover the
 * Drive server's folders, the local files, the stored figures and the re-armed alarm. Wi-Fi is on
 * only where a test calls wifiOn. The off-Wi-Fi cases check that nothing starts and that the alarm
 * is still armed again.
 */
package com.peldatro.whatsup;

import static com.peldatro.whatsup.Preference.PrefEntities.*;
import static com.peldatro.whatsup.Utils.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.ammarptn.gdriverest.*;
import com.google.android.gms.tasks.Tasks;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.Receivers.*;
import com.peldatro.whatsup.Services.*;
import com.peldatro.whatsup.Utils.DriveServiceFilesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.*;
import java.util.concurrent.ExecutionException;

/** The periodic back-up and freeing of memory, from the alarm's receiver through the service. */
public class AlarmJobsTest extends AppTestCase {

    @Test
    public void backUpOnWifiUploadsEachNewLocalFileIntoItsFolder() throws Exception {
        // Sign-in creates the Drive folders and stores their ids and the default day counts.
        signIn("ana@example.com");
        File first = localFile(LOCAL_PICTURES_FOLDER, "first.jpg", 3);
        localFile(LOCAL_PICTURES_FOLDER, "second.jpg", 5);
        // A subfolder beside the pictures must be skipped, neither uploaded nor walked.
        new File(LOCAL_ROOT_DIRECTORY + LOCAL_PICTURES_FOLDER, "Sent").mkdir();
        localFile(LOCAL_VIDEOS_FOLDER, "clip.mp4", 7);
        localFile(LOCAL_AUDIO_FOLDER, "voice.opus", 2);
        // first.jpg is already on Drive before the run, so the run should upload only second.jpg
        // into Pictures.
        Tasks.await(new DriveServiceHelper(drive()).uploadFile(first, "image/jpeg", pref(PICTURES_FOLDER_ID)));
        wifiOn();

        // Called as the alarm would call it, with an empty intent; Robolectric only records the
        // service start, and runStartedService runs it.
        new HowOftenReceiver().onReceive(app, new Intent());
        runStartedService(UploadAllFilesService.class);

        // The sizes show that the file's bytes went up: 3 and 5 bytes.
        assertEquals(Map.of("first.jpg", 3L, "second.jpg", 5L), driveFiles(pref(PICTURES_FOLDER_ID)));
        assertEquals(Map.of("clip.mp4", 7L), driveFiles(pref(VIDEOS_FOLDER_ID)));
        assertEquals(Map.of("voice.opus", 2L), driveFiles(pref(AUDIOS_FOLDER_ID)));
        // Documents stays empty, and the Sent subfolder gives no entry in any folder.
        assertEquals(Map.of(), driveFiles(pref(DOCUMENTS_FOLDER_ID)));
        // HOW_OFTEN is 7 after sign-in, so the receiver arms the alarm again 7 days out.
        assertAlarm(HowOftenReceiver.class, 7);
    }

    @Test
    public void backUpReceiverKeepsToWifiOnlyWhenAsked() {
        // With only-on-Wi-Fi set and Wi-Fi off, the receiver shows a toast and starts nothing, but
        // it still re-arms using the HOW_OFTEN of 3 set here.
        Preferences.setPreference(app, ONLY_ON_WIFI, true);
        Preferences.setPreference_int(app, HOW_OFTEN, 3);
        new HowOftenReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Please connect to Wi-Fi", ShadowToast.getTextOfLatestToast());
        assertAlarm(HowOftenReceiver.class, 3);

        // With the setting off, the receiver starts the service even without Wi-Fi.
        Preferences.setPreference(app, ONLY_ON_WIFI, false);
        new HowOftenReceiver().onReceive(app, new Intent());
        assertEquals("ACTION_START_FOREGROUND_SERVICE", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void queryFilesReadsEveryPageOrFails() throws Exception {
        // Pages hold at most 2 files, so the 5 uploads need three pages, and queryFiles must
        // follow the page tokens to return all five names.
        startDrive(2);
        signIn("ana@example.com");
        DriveServiceHelper helper = new DriveServiceHelper(drive());
        for (int i = 0; i < 5; i++) {
            Tasks.await(helper.uploadFile(localFile(LOCAL_PICTURES_FOLDER, i + ".jpg", i), "image/jpeg", pref(PICTURES_FOLDER_ID)));
        }
        Set<String> names = new TreeSet<>();
        for (GoogleDriveFileHolder file : Tasks.await(new DriveServiceFilesHelper(drive()).queryFiles(pref(PICTURES_FOLDER_ID)))) {
            // add gives false for a repeat, so no name may come back on two pages.
            assertTrue(names.add(file.getName()));
        }
        assertEquals(Set.of("0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg"), names);
        // With the server gone, the listing must fail through its Task, which Tasks.await surfaces
        // as ExecutionException, rather than give an empty list.
        driveServer.stop();
        try {
            Tasks.await(new DriveServiceFilesHelper(drive()).queryFiles(pref(PICTURES_FOLDER_ID)));
            fail("A failed listing succeeded");
        } catch (ExecutionException expected) {
        }
    }

    @Test
    public void freeingOnWifiDeletesLocalFilesAlreadyOnDriveAndCountsThem() throws Exception {
        signIn("ana@example.com");
        // picture.jpg and bill.pdf get uploaded below and new.jpg does not, so freeing deletes
        // only the first two.
        File picture = localFile(LOCAL_PICTURES_FOLDER, "picture.jpg", 3);
        File notBackedUp = localFile(LOCAL_PICTURES_FOLDER, "new.jpg", 5);
        File document = localFile(LOCAL_DOCUMENTS_FOLDER, "bill.pdf", 4);
        DriveServiceHelper helper = new DriveServiceHelper(drive());
        Tasks.await(helper.uploadFile(picture, "image/jpeg", pref(PICTURES_FOLDER_ID)));
        Tasks.await(helper.uploadFile(document, "application/pdf", pref(DOCUMENTS_FOLDER_ID)));
        wifiOn();

        new HowLongReceiver().onReceive(app, new Intent());
        runStartedService(DeleteAllFilesService.class);

        assertFalse(picture.exists());
        assertFalse(document.exists());
        assertTrue(notBackedUp.exists());
        // The figures add up across folders: 2 files, and 3 + 4 = 7 bytes.
        assertEquals(2, Preferences.getPreference_int(app, CLEARED_FILES_COUNT));
        assertEquals(7L, Preferences.getPreference_long(app, CLEARED_FILES_SIZE));
        // HOW_LONG is 30 after sign-in.
        assertAlarm(HowLongReceiver.class, 30);
    }

    @Test
    public void freeingReceiverOffWifiDeletesNothingAndRearms() {
        Preferences.setPreference(app, ONLY_ON_WIFI, true);
        Preferences.setPreference_int(app, HOW_LONG, 30);
        new HowLongReceiver().onReceive(app, new Intent());
        // Off Wi-Fi, the freeing receiver starts nothing but still re-arms 30 days out.
        assertNull(shadowOf(app).getNextStartedService());
        assertAlarm(HowLongReceiver.class, 30);
    }

    /** Runs the service that the receiver started until it stops itself. */
    private <T extends Service> void runStartedService(Class<T> type) throws Exception {
        // The intent the receiver recorded is passed to the built service, so the service sees the
        // same action.
        Intent started = shadowOf(app).getNextStartedService();
        assertStarted(type, started);
        assertEquals("ACTION_START_FOREGROUND_SERVICE", started.getAction());
        // startCommand runs onStartCommand on this thread; the file work runs on the service's own
        // thread, hence the wait.
        T service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
        // The service counts as stopped by itself once the worker thread calls stopSelf; waitFor
        // idles the main looper between checks.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
}
