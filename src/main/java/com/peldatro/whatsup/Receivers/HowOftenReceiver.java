/*
 * Runs each time the HowOften alarm fires and starts UploadAllFilesService with the
 * foreground-service action. When ONLY_ON_WIFI is set, it starts the service only while Wi-Fi is
 * connected, and otherwise shows a toast and skips the upload. It always schedules its own next
 * firing HOW_OFTEN days ahead, so uploads recur on that period.
 */
package com.peldatro.whatsup.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.peldatro.whatsup.Preference.PrefEntities;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.Services.UploadAllFilesService;
import com.peldatro.whatsup.Utils.Constants;

public class HowOftenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is called when HowOften days are passed

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A skipped upload waits for the next alarm; connecting to Wi-Fi later does not trigger
        // it.
        if (Preferences.getPreference_boolean(context, PrefEntities.ONLY_ON_WIFI)) {
            if (mWifi.isConnected()) {
                // Start service
                Intent intentUploadService = new Intent(context, UploadAllFilesService.class);
                intentUploadService.setAction("ACTION_START_FOREGROUND_SERVICE");
                context.startService(intentUploadService);
            } else {
                Toast.makeText(context, "Please connect to Wi-Fi", Toast.LENGTH_LONG).show();
            }
        } else {

            // Start service
            Intent intentUploadService = new Intent(context, UploadAllFilesService.class);
            intentUploadService.setAction("ACTION_START_FOREGROUND_SERVICE");
            context.startService(intentUploadService);

        }


        Intent myIntent = new Intent(context, HowOftenReceiver.class);
        // HOW_OFTEN_REQ_CODE keeps this alarm apart from the HowLong one, and reusing it replaces
        // any earlier pending upload alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.HOW_OFTEN_REQ_CODE, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm time is wall-clock based with RTC_WAKEUP, so it wakes the device. For example,
        // 7 days adds 7 × 86,400,000 = 604,800,000 ms to the current time.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                (System.currentTimeMillis() + Preferences.getPreference_int(context, PrefEntities.HOW_OFTEN) * 24L * 60 * 60 * 1000),
                pendingIntent);

    }
}
