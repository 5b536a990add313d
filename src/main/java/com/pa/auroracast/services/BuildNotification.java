/*
 * Posts a simple high-importance alert that opens the splash screen when tapped and then dismisses
 * itself; on Android O and later it first registers a channel named after channelName, with lights
 * and vibration.
 */
package com.pa.auroracast.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.pa.auroracast.R;
import com.pa.auroracast.ui.SplashScreenActivity;

public class BuildNotification {

    public void buildAlertNotification(Context context, String title, String message, String channelName, int notid, boolean add) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // channelName serves as both the channel id and its visible name. The vibration
            // pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
            NotificationChannel notificationChannel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Alert description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // When add is true, the message text is shown under the title; otherwise only the title.
        String content = add ? message : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelName)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(getContentIntent(context)).setAutoCancel(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
                // Posting again with the same notid replaces the earlier notification.
                notificationManager.notify(notid, builder.build());
    }

    private PendingIntent getContentIntent(Context context) {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 and no flags, so every notification built here shares the same
            // PendingIntent. It starts the splash screen in a new task and clears the old one.
            return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
