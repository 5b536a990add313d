/*
 * Schedules and cancels two repeating wake-up alarms: one starts KpNotificationsService and the
 * other starts SWPCNotificationsService. Both use the notification interval read from AppPrefs.
 * Each start method first calls its cancel method, which builds a new PendingIntent for the same
 * service, and then sets the new alarm. The two private builders give the start and cancel paths
 * the same service intent.
 */
package com.pa.auroracast.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.services.KpNotificationsService;
import com.pa.auroracast.services.SWPCNotificationsService;
import com.pa.auroracast.util.AppPrefs;

public class AlarmHelper {

    private AlarmHelper() {
    }


    public static void startKpAlarm(Context context) {
        cancelKpAlarm(context);

        int interval = new AppPrefs(context).getNotificationInterval();
        // The cast makes this multiplication long arithmetic, so a large interval count cannot
        // overflow int. The period is interval times NOTIFICATION_INTERVAL_LONG, so interval 3
        // gives three times the constant.
        long intervalMillis = ConstantValues.NOTIFICATION_INTERVAL_LONG * (long) interval;
        // The first delivery comes one full period from now, not right away.
        long triggerAt = System.currentTimeMillis() + intervalMillis;
        Log.e("IMAMTP", "AlarmHelper:startAlarm1:" + System.currentTimeMillis());
        Log.e("IMAMTP", "AlarmHelper:startAlarm2:" + intervalMillis);
        Log.e("IMAMTP", "AlarmHelper:startAlarm3:" + triggerAt);

        // RTC_WAKEUP counts in wall-clock time and wakes the device. The alarm then repeats every
        // intervalMillis until it is cancelled.
        getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, intervalMillis, getKpPendingIntent(context));
    }

    public static void startSwpcAlarm(Context context) {
        // Same as startKpAlarm but for the SWPC service; the two alarms are kept apart only by the
        // target service class.
        cancelSwpcAlarm(context);
        int interval = new AppPrefs(context).getNotificationInterval();
        long intervalMillis = ConstantValues.NOTIFICATION_INTERVAL_LONG * (long) interval;
        long triggerAt = System.currentTimeMillis() + intervalMillis;
        Log.e("IMAMTP", "AlarmHelper:startAlarm1:" + System.currentTimeMillis());
        Log.e("IMAMTP", "AlarmHelper:startAlarm2:" + intervalMillis);
        Log.e("IMAMTP", "AlarmHelper:startAlarm3:" + triggerAt);

        getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, intervalMillis, getSwpcPendingIntent(context));
    }

    public static void cancelKpAlarm(Context context) {
        Log.e("IMAMTP", "AlarmHelper:cancelAlarm");
        getAlarmManager(context).cancel(getKpPendingIntent(context));
    }

    public static void cancelSwpcAlarm(Context context) {
        Log.e("IMAMTP", "AlarmHelper:cancelAlarm");
        getAlarmManager(context).cancel(getSwpcPendingIntent(context));
    }


    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getKpPendingIntent(Context context) {
        int requestCode = 0;
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and an
        // equal intent before a new one is returned.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        Intent intent = new Intent(context, KpNotificationsService.class);
        return PendingIntent.getService(context, requestCode, intent, flags);

    }

    private static PendingIntent getSwpcPendingIntent(Context context) {
        // Request code 0 matches getKpPendingIntent; the intents differ only by component.
        int requestCode = 0;
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        Intent intent = new Intent(context, SWPCNotificationsService.class);
        return PendingIntent.getService(context, requestCode, intent, flags);

    }

}
