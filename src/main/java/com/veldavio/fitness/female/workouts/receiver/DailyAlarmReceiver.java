/*
 * Handles alarm broadcasts by the request code carried in the intent. The three-hour code goes
 * straight to Constant.remind3hour. The 24 code, only while AppPref.isDAILY is true, first posts a
 * workout reminder notification that opens MainActivity and then calls Constant.remind24. Any
 * other code does nothing.
 */
package com.veldavio.fitness.female.workouts.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.brarono.body.photo.editor.R;
import com.veldavio.fitness.female.workouts.activities.MainActivity;
import com.veldavio.fitness.female.workouts.utils.AppPref;
import com.veldavio.fitness.female.workouts.utils.Constant;

public class DailyAlarmReceiver extends BroadcastReceiver {


    public static final String NOTIFICATION_CHANNEL_ID = "dailyNotificationCountdown";
    /**
     * A fixed id, so a new reminder replaces one still shown instead of stacking.
     */
    public static int MID = 1001;
    Notification.Builder mNotifyBuilder;
    int code = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without this extra yields 0 and is then matched against the two codes like any
        // other value.
        code = intent.getIntExtra("alarmRequestCode", 0);
        Log.i("AlarmLog", "onReceive: " + code);
        intent.getLongExtra("alarmTime", 0L);

        if (code == Constant.REMIND_3HOUR_CODE) {
            Constant.remind3hour(context);
        } else if (code == Constant.REMIND_24_CODE) {

            // With daily reminders switched off, neither the notification nor remind24 runs.
            if (AppPref.isDAILY(context)) {
                Log.i("AlarmLog", "onReceive:  112");
                setNofication(context);
                Constant.remind24(context);
            }

        }
    }

    public void setNofication(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front by finishing the activities above
        // it, instead of leaving them stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder reuses and refreshes one
        // PendingIntent rather than creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android 8.0 a notification needs a channel; creating a channel whose id already
        // exists does not add a second one, so running this on every alarm is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "DailyNotification";
            // Low importance on a channel means the reminder shows without sound on 8.0 and later.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notifyManager.createNotificationChannel(notificationChannel);
            mNotifyBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle("Lose Weight in 30 days - Women")
                    .setContentText("It's time for your daily workouts.")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        } else {
            // Before 8.0 there is no channel, so priority and vibration are set on the builder
            // itself.
            mNotifyBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle("Lose Weight in 30 days - Women")
                    .setContentText("It's time for your daily workouts.")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        }
        notifyManager.notify(MID, mNotifyBuilder.build());

    }
}
