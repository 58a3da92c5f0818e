/*
 * Base for the Robolectric tests. Before each test it starts a DriveServer that returns up to 100
 * files a page, points new Drive clients at it through drive.root.url, and deletes the local
 * WhatsApp root; after each test it stops the server. The helpers sign in through LoginActivity,
 * write local files of a given size, turn Wi-Fi on, list a Drive folder by name and size, and
 * check the alarm armed for a receiver.
 */
package com.peldatro.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.UI.Activities.*;
import com.peldatro.whatsup.Utils.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.Callable;

import standin.DriveServer;

/** Each test runs against a fresh stand-in Drive server, with no local WhatsApp folders. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected DriveServer driveServer;

    @Before
    public void setUpApp() throws IOException {
        // The paging test calls startDrive(2) to replace this server with one whose pages are
        // smaller.
        startDrive(100);
        // Removes files left by an earlier test, so each test starts with no local media folders.
        deleteAll(new java.io.File(Constants.LOCAL_ROOT_DIRECTORY));
    }

    @After
    public void stopDrive() {
        driveServer.stop();
    }

    protected void startDrive(int maxPageSize) throws IOException {
        // Stops the server from setUpApp before replacing it, so only one runs at a time.
        if (driveServer != null) driveServer.stop();
        driveServer = new DriveServer(maxPageSize);
        // DriveServiceHelper reads this property only when it builds a client, so clients built
        // earlier keep the old URL.
        System.setProperty("drive.root.url", driveServer.getRootUrl());
    }

    private static void deleteAll(java.io.File file) {
        // Children go first, because File.delete fails on a folder that is not empty; a missing
        // root has nothing to list and simply fails to delete.
        for (String child : file.isDirectory() ? file.list() : new String[0]) deleteAll(new java.io.File(file, child));
        file.delete();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // There is a ten-second limit; each pass sleeps 10 ms and then runs whatever is queued on
        // the main looper, so callbacks posted from other threads get to run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers Google's sign-in with the account, and sees MainActivity open. */
    protected void signIn(String email) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // The login button starts Google's sign-in for a result, and the test answers that result
        // itself.
        Intent signInIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        // The answer is an OK result whose only content is the account name.
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        // Waits until LoginActivity finishes itself before checking what it opened.
        waitFor(login::isFinishing);
        assertStarted(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    protected static void assertStarted(Class<?> component, Intent intent) {
        assertEquals(component.getName(), intent.getComponent().getClassName());
    }

    protected Drive drive() {
        // Builds a new client on each call; with nobody signed in it throws, because the helper
        // calls getAccount on the null account.
        return DriveServiceHelper.getGoogleDriveService(app, GoogleSignIn.getLastSignedInAccount(app), "test");
    }

    protected String pref(String key) {
        return Preferences.getPreference(app, key);
    }

    /** Name and size of each file in the Drive folder (-1 for a folder). */
    protected Map<String, Long> driveFiles(String folderId) throws IOException {
        Map<String, Long> files = new TreeMap<>();
        // Reads a single page only, so a folder listed this way must hold no more files than the
        // server's page size.
        for (File file : drive().files().list().setQ("'" + folderId + "' in parents").execute().getFiles()) {
            // Drive gives folders no size, so a folder shows as -1.
            files.put(file.getName(), file.getSize() == null ? -1 : file.getSize());
        }
        return files;
    }

    protected static java.io.File localFile(String folder, String name, int size) throws IOException {
        java.io.File file = new java.io.File(Constants.LOCAL_ROOT_DIRECTORY + folder, name);
        // Creates the media folder as needed, so a test needs no setup for it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is zero bytes of the given count; the checks use only the name and size.
            out.write(new byte[size]);
        }
        return file;
    }

    /** Wi-Fi is off until this. */
    protected void wifiOn() {
        // Registers a connected Wi-Fi network on the ConnectivityManager shadow for the receivers'
        // Wi-Fi check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /** One alarm stands for the receiver, days from now. */
    protected void assertAlarm(Class<?> receiver, int days) {
        int found = 0;
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms are told apart by the component of the PendingIntent's saved intent; the due
            // time must be within 60,000 ms of now plus days × ONE_DAY_TIME.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                found++;
                // In double: long arguments would pick the float overload, too coarse for epoch millis.
                assertEquals((double) System.currentTimeMillis() + days * (long) Constants.ONE_DAY_TIME, alarm.triggerAtTime, 60000);
            }
        }
        // Exactly one: two alarms for the same receiver would mean that arming again did not
        // replace the earlier alarm.
        assertEquals(1, found);
    }
}
