/*
 * Runs each time the HowLong alarm fires and starts DeleteAllFilesService with the
 * foreground-service action. When ONLY_ON_WIFI is set, it starts the service only while Wi-Fi is
 * connected, and otherwise shows a toast and skips this run. In either case it then re-arms a
 * one-shot alarm aimed back at itself, so the cycle repeats every HOW_LONG days.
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
import com.peldatro.whatsup.Services.DeleteAllFilesService;
import com.peldatro.whatsup.Utils.Constants;

public class HowLongReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // This is called when HowLong days are passed
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A run skipped for lack of Wi-Fi is not retried when Wi-Fi returns; the next attempt
        // comes only with the next alarm.
        if (Preferences.getPreference_boolean(context, PrefEntities.ONLY_ON_WIFI)) {
            if (mWifi.isConnected()) {
                // Start service
                Intent intentDeleteService = new Intent(context, DeleteAllFilesService.class);
                intentDeleteService.setAction("ACTION_START_FOREGROUND_SERVICE");
                context.startService(intentDeleteService);
            } else {
                Toast.makeText(context, "Please connect to Wi-Fi", Toast.LENGTH_LONG).show();
            }
        } else {

            // Start service
            Intent intentDeleteService = new Intent(context, DeleteAllFilesService.class);
            intentDeleteService.setAction("ACTION_START_FOREGROUND_SERVICE");
            context.startService(intentDeleteService);

        }


        Intent myIntent = new Intent(context, HowLongReceiver.class);
        // This uses the same request code and target as earlier armings, so AlarmManager replaces
        // the pending alarm instead of stacking a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.HOW_LONG_REQ_CODE, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is one-shot, which is why the alarm is re-armed here. The 24L makes the product a
        // long, so 30 days gives 2,592,000,000 ms instead of overflowing an int.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                (System.currentTimeMillis() + Preferences.getPreference_int(context, PrefEntities.HOW_LONG) * 24L * 60 * 60 * 1000),
                pendingIntent);


    }
}
