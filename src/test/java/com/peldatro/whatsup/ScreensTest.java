/*
 * Checks the screens through Robolectric. Sign-in stores the default settings and makes one
 * WhatsUp folder holding four media folders on Drive, and a second sign-in reuses them. The main
 * screen's switch arms and cancels both alarms. Logout signs out, sends stop actions to both
 * services and clears the settings.
 */
package com.peldatro.whatsup;

import static com.peldatro.whatsup.Preference.PrefEntities.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.Receivers.*;
import com.peldatro.whatsup.Services.*;
import com.peldatro.whatsup.UI.Activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.Set;

/** Sign-in, the main screen, logout and the test screen. */
public class ScreensTest extends AppTestCase {

    @Test
    public void signInStoresTheDefaultsAndMakesTheDriveFolders() throws Exception {
        signIn("ana@example.com");

        // The defaults after sign-in are auto back-up off, Wi-Fi only on, back-up every 7 days,
        // freeing after 30, and zero figures.
        assertEquals("ana@example.com", pref(EMAIL));
        assertTrue(Preferences.getPreference_boolean(app, ISLOGIN));
        assertFalse(Preferences.getPreference_boolean(app, AUTO_BACK_UP));
        assertTrue(Preferences.getPreference_boolean(app, ONLY_ON_WIFI));
        assertEquals(7, Preferences.getPreference_int(app, HOW_OFTEN));
        assertEquals(30, Preferences.getPreference_int(app, HOW_LONG));
        assertEquals(0, Preferences.getPreference_int(app, CLEARED_FILES_COUNT));
        assertEquals(0L, Preferences.getPreference_long(app, CLEARED_FILES_SIZE));
        // The root holds only the WhatsUp folder, which shows as -1 because it is a folder.
        assertEquals(Map.of("WhatsUp", -1L), driveFiles("root"));
        assertEquals(Map.of("Audios", -1L, "Documents", -1L, "Pictures", -1L, "Videos", -1L), driveFiles(pref(WHATSUP_FOLDER_ID)));
        // Set.of refuses a missing or repeated id.
        Set.of(pref(AUDIOS_FOLDER_ID), pref(DOCUMENTS_FOLDER_ID), pref(PICTURES_FOLDER_ID), pref(VIDEOS_FOLDER_ID));
    }

    @Test
    public void unansweredSignInsStoreNothingAndSigningInAgainMakesNoCopies() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        Intent signInIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled result and an OK result without an account name both store nothing and leave
        // the login screen open.
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_CANCELED, null);
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK, new Intent());
        // Runs whatever the two results posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(pref(EMAIL));

        signIn("ana@example.com");
        String pictures = pref(PICTURES_FOLDER_ID);
        // The second sign-in must find the folders by name instead of making more: the root still
        // holds one WhatsUp folder, that folder holds four, and the Pictures id is unchanged.
        signIn("ana@example.com");
        assertEquals(Map.of("WhatsUp", -1L), driveFiles("root"));
        assertEquals(4, driveFiles(pref(WHATSUP_FOLDER_ID)).size());
        assertEquals(pictures, pref(PICTURES_FOLDER_ID));
    }

    @Test
    public void testScreenShowsItsLayout() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The layout's root view is the first child of the content frame.
        TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.test_screen), text.getText().toString());
    }

    @Test
    public void mainSwitchArmsAndCancelsBothAlarmsFiguresShowAndButtonOpensLogout() {
        // These are stored before the screen opens, so onCreate and onResume read them.
        Preferences.setPreference_int(app, HOW_OFTEN, 7);
        Preferences.setPreference_int(app, HOW_LONG, 30);
        Preferences.setPreference_int(app, CLEARED_FILES_COUNT, 2);
        Preferences.setPreference_long(app, CLEARED_FILES_SIZE, 300L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch autoBackUp = main.findViewById(R.id.switch_auto_back_up);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // AUTO_BACK_UP was never set, so the switch starts off and nothing is armed.
        assertFalse(autoBackUp.isChecked());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(main.getString(R.string.cleared_files, 2, 300L),
                ((TextView) main.findViewById(R.id.txt_cleared_files)).getText().toString());

        // performClick toggles the switch and fires its listener, which stores true and arms both
        // alarms.
        autoBackUp.performClick();
        assertTrue(Preferences.getPreference_boolean(app, AUTO_BACK_UP));
        assertAlarm(HowOftenReceiver.class, 7);
        assertAlarm(HowLongReceiver.class, 30);
        // The receivers re-arm the very alarms that the switch set.
        new HowOftenReceiver().onReceive(app, new Intent());
        new HowLongReceiver().onReceive(app, new Intent());
        // Two in all, one per receiver, after the two re-arms.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // The second click turns the switch off, which cancels both alarms, including the ones the
        // receivers armed again.
        autoBackUp.performClick();
        assertFalse(Preferences.getPreference_boolean(app, AUTO_BACK_UP));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        // The account button only opens ErrorActivity; logout itself is checked in the next test.
        main.findViewById(R.id.btn_account).performClick();
        assertStarted(ErrorActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutSignsOutStopsBothServicesAndClearsPreferences() throws Exception {
        signIn("ana@example.com");
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        error.findViewById(R.id.btn_logout).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        // The stop intents are recorded in order: the upload service first, then the freeing
        // service.
        for (Class<?> service : new Class<?>[]{UploadAllFilesService.class, DeleteAllFilesService.class}) {
            Intent stop = shadowOf(app).getNextStartedService();
            assertStarted(service, stop);
            assertEquals("ACTION_STOP_FOREGROUND_SERVICE", stop.getAction());
        }
        assertNull(pref(EMAIL));
        assertOpensLoginOnFreshTask(error);
    }

    @Test
    public void logoutScreenWithNoAccountGoesToLoginAtOnce() {
        // With an email stored but no signed-in account, just opening the screen clears the
        // settings and goes to login, without a click.
        Preferences.setPreference(app, EMAIL, "ana@example.com");
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        assertNull(pref(EMAIL));
        assertOpensLoginOnFreshTask(error);
    }

    private static void assertOpensLoginOnFreshTask(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertStarted(LoginActivity.class, next);
        // NEW_TASK together with CLEAR_TASK drops the earlier screens from the task; the flags
        // must be exactly these two.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }
}
