/*
 * Turning the switch stores the choice and then arms or cancels two one-shot alarms, one per
 * receiver, each due the stored number of days from now. The cleared-file figures come from
 * preferences each time the screen resumes, and the account button only opens ErrorActivity.
 */
package com.peldatro.whatsup.UI.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.peldatro.whatsup.Preference.PrefEntities;
import com.peldatro.whatsup.Preference.Preferences;
import com.peldatro.whatsup.R;
import com.peldatro.whatsup.Receivers.HowLongReceiver;
import com.peldatro.whatsup.Receivers.HowOftenReceiver;
import com.peldatro.whatsup.Utils.Constants;

/**
 * The automatic back-up switch, what freeing memory has cleared, and the way to logout.
 */
public class MainActivity extends BaseActivity {

    private Switch autoBackUp;
    private TextView clearedFiles;
    private Button account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        autoBackUp = findViewById(R.id.switch_auto_back_up);
        clearedFiles = findViewById(R.id.txt_cleared_files);
        account = findViewById(R.id.btn_account);

        // The stored choice is shown before the listener is set, so opening the screen arms nothing.
        autoBackUp.setChecked(Preferences.getPreference_boolean(this, PrefEntities.AUTO_BACK_UP));
        autoBackUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setPreference(MainActivity.this, PrefEntities.AUTO_BACK_UP, isChecked);
                // The day counts are read at the moment of the switch, so changing HOW_OFTEN or
                // HOW_LONG later does not move an alarm that is already armed.
                setAlarm(HowOftenReceiver.class, Constants.HOW_OFTEN_REQ_CODE, PrefEntities.HOW_OFTEN, isChecked);
                setAlarm(HowLongReceiver.class, Constants.HOW_LONG_REQ_CODE, PrefEntities.HOW_LONG, isChecked);
            }
        });

        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button passes no extras; logging out happens on ErrorActivity.
                startActivity(new Intent(MainActivity.this, ErrorActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each return, so a freeing run's figures show.
        clearedFiles.setText(getString(R.string.cleared_files,
                Preferences.getPreference_int(this, PrefEntities.CLEARED_FILES_COUNT),
                Preferences.getPreference_long(this, PrefEntities.CLEARED_FILES_SIZE)));
    }

    /**
     * Arms or cancels the receiver's alarm, with the request code and intent it re-arms with.
     */
    private void setAlarm(Class<?> receiver, int requestCode, String daysKey, boolean on) {
        // The same request code with an equal intent yields the same PendingIntent, so a new alarm
        // replaces the old one and cancel finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode,
                new Intent(this, receiver), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (on) {
            // set gives a single alarm, not a repeating one, and the receivers arm it again when
            // they fire. The (long) cast makes the product long, so a large day count times
            // ONE_DAY_TIME cannot wrap around as int arithmetic would. For example, HOW_OFTEN 7
            // gives now + 7 × ONE_DAY_TIME.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + Preferences.getPreference_int(this, daysKey) * (long) Constants.ONE_DAY_TIME,
                    pendingIntent);
        } else {
            // Cancel matches by the PendingIntent alone; if nothing is armed, it does nothing.
            alarmManager.cancel(pendingIntent);
        }
    }
}
