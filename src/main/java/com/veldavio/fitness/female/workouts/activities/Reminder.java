/*
 * Lets the user switch the daily reminder on or off and pick its time, both kept in AppPref.
 * Switching it on, or changing the time while it is on, asks Constant.remind24 to arm the alarm
 * for the next occurrence of the stored time. Switching it off cancels that alarm.
 */
package com.veldavio.fitness.female.workouts.activities;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.utils.AppPref;
import com.veldavio.fitness.female.workouts.utils.Constant;
import com.veldavio.fitness.female.workouts.utils.adBackScreenInterface;

import java.util.Locale;

/**
 * The daily workout reminder: on or off, and its time of day.
 */
public class Reminder extends AppCompatActivity implements adBackScreenInterface {

    Switch reminderSwitch;
    TextView reminderTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_fitness);
        reminderSwitch = findViewById(R.id.reminderSwitch);
        reminderTime = findViewById(R.id.reminderTime);
        // The label shows AppPref's value, which is 08:00 until the user picks a time.
        showTime();

        // The saved state is applied before the listener is attached, so restoring it does not
        // re-arm or cancel the alarm.
        reminderSwitch.setChecked(AppPref.isDAILY(this));
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved first; remind24 then reads the stored hour and minute to
                // schedule the alarm.
                AppPref.setDAILY(Reminder.this, isChecked);
                if (isChecked) {
                    Constant.remind24(Reminder.this);
                } else {
                    Constant.cancelReminder(Reminder.this);
                }
            }
        });

        findViewById(R.id.reminderTimeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(Reminder.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The time is saved before remind24 runs, since remind24 reads it back
                        // from AppPref. With the reminder off, only the stored time changes.
                        AppPref.setRemindTime(Reminder.this, hourOfDay, minute);
                        showTime();
                        if (AppPref.isDAILY(Reminder.this)) {
                            Constant.remind24(Reminder.this);
                        }
                    }
                }, AppPref.getRemindHour(Reminder.this), AppPref.getRemindMinute(Reminder.this),
                        DateFormat.is24HourFormat(Reminder.this)).show();
            }
        });
    }

    void showTime() {
        // Both fields are 24-hour with two digits each, whatever clock format the picker uses; for
        // example, hour 8 and minute 5 give 08:05.
        reminderTime.setText(String.format(Locale.getDefault(), "%02d:%02d",
                AppPref.getRemindHour(this), AppPref.getRemindMinute(this)));
    }

    @Override
    public void onBackPressed() {
        MainActivity.BackPressedAd(this);
    }

    @Override
    public void BackScreen() {
        finish();
    }
}
