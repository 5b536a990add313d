/*
 * Polls the global Kp feed while the service is started and raises a notification for each newly
 * seen Kp reading of 4 or more. onStartCommand runs a Handler loop every five seconds. Each tick
 * calls notificationJob, which launches LoadWingKpTask only when more than KP_UPDATEINTERVAL whole
 * minutes have passed since the last launch. The task calls back into onInfoUpdated, which
 * compares the lines with the previous fetch held in kp_list and passes each new alert to
 * raise_notification_user. onDestroy removes the pending tick, which ends the loop.
 */
package com.pa.auroracast.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.pa.auroracast.R;
import com.pa.auroracast.network.LoadWingKpTask;
import com.pa.auroracast.ui.MapsActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class NotificationService extends Service implements LoadWingKpTask.Listener {

    static final String LOG_TAG = NotificationService.class.getSimpleName();
    /**
     * Time of the last launch, not of the last result. It is null until the first tick, so that
     * tick always fetches.
     */
    private Date mKPLastUpdated = null;
    private int KP_UPDATEINTERVAL = 5;//minutes
    private NotificationService that;

    /**
     * Lines from the previous fetch. It is empty at first, so every line of the first fetch is
     * new.
     */
    private HashSet<String> kp_list = new HashSet<String>();
    /**
     * Grows by one for each alert raised and feeds into the notification id.
     */
    private int alertCount = 0;
    private static final int INTERVAL = 5000; //5 seconds
    private Handler handler = new Handler();
    private Runnable runnable;

    @Override
    public void onCreate() {
        super.onCreate();
        that = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The runnable checks immediately and then reposts itself every INTERVAL ms until
        // onDestroy removes it. A new start replaces the chain of the last one.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                notificationJob();
                handler.postDelayed(this, INTERVAL);
            }
        };
        runnable.run();
        Toast.makeText(this, "Service Started", Toast.LENGTH_SHORT).show();
        Log.i(LOG_TAG, "Service started...");
        // The system does not restart the service if it is killed, so polling resumes only with a
        // new start.
        return START_NOT_STICKY;
    }


    private void notificationJob()
    {
        Date now = Calendar.getInstance().getTime();

        // toMinutes truncates, so 5 minutes 59 seconds counts as 5, which is not above 5. The
        // first tick at 6 minutes or later fetches, so with 5-second ticks a fetch happens about
        // every six minutes.
        if(mKPLastUpdated==null || (TimeUnit.MILLISECONDS.toMinutes(now.getTime() - mKPLastUpdated.getTime()) > KP_UPDATEINTERVAL)) {
            new LoadWingKpTask(that).execute();
            // The stamp is taken when the task starts, so a slow or failed fetch still delays the
            // next one.
            mKPLastUpdated = (Date) now.clone();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        Toast.makeText(this, "Service Stopped", Toast.LENGTH_SHORT).show();
        Log.i(LOG_TAG, "Service stopped...");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onInfoUpdated(String data)
    {
        HashSet<String> new_ids = new HashSet<String>();
        String[] lines = data.split("\n");
        for (String line : lines) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(":")) {
                new_ids.add(line);
            }
        }

        for (String id:new_ids ) {
            if(!kp_list.contains(id)) {
                // The Kp is the last space-separated token. A line ending in 7.00 falls in the 7
                // to 8 band and gets the strong-storm phrase. A last token that is not a number
                // makes parseDouble throw.
                double kp = Double.parseDouble(id.split(" ")[id.split(" ").length -1]);

                String phrase = "";

                if(kp>=4.0  && kp<5.0) { phrase = "Geomagnetic activity is active. Aurora has a slim chance of being visible."; }
                if(kp>=5.0  && kp<6.0) { phrase = "Geomagnetic activity is in a minor storm. Aurora has a slight chance of being visible."; }
                if(kp>=6.0  && kp<7.0) { phrase = "Geomagnetic activity is a moderate storm. Aurora has a small chance of being visible."; }
                if(kp>=7.0  && kp<8.0) { phrase = "Geomagnetic activity is in a strong storm. Aurora has a moderate chance of being visible."; }
                if(kp>=8.0  && kp<9.0) { phrase = "Geomagnetic activity is in a severe storm. Aurora has a good chance of being visible."; }
                if(kp>=9.0) { phrase = "Geomagnetic activity is in an extreme storm. Aurora has a great chance of being visible."; }

                // A Kp below 4 has no phrase and raises no alert.
                if (!phrase.isEmpty()) raise_notification_user(R.drawable.aurora_notification_icon_colored,"Global Aurora Alert","Alerts", phrase);
            }
        }
        // Replacing the set means a line alerts again if it disappears and later returns.
        kp_list = new_ids;
    }
    @Override
    public void onError() {
        Log.e(LOG_TAG, "error getting KP values");
    }

    private void raise_notification_user(int icon, String title, String alert, String message) {

        Bitmap largeicon = BitmapFactory.decodeResource(getResources(), icon);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(that);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setLargeIcon(largeicon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(message).setBigContentTitle(title).setSummaryText(alert))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.meteor_shower_colored);
        }

        notificationBuilder.setColor(ContextCompat.getColor(that, R.color.colorNotification));

        // The id is seconds since the epoch plus the count of alerts raised so far, reduced into
        // int range, so alerts raised in one second stack instead of replacing each other.
        int notification_id = (int)((new Date().getTime() / 1000L + alertCount++) % Integer.MAX_VALUE);

        Intent target_intent = new Intent(getApplicationContext(), MapsActivity.class);
        target_intent.putExtra("notificationId", notification_id);

        // The notification id is the request code, so each alert keeps its own PendingIntent and
        // extras.
        PendingIntent target_pending_intent = PendingIntent.getActivity(that, notification_id, target_intent, 0);

        notificationBuilder.setContentIntent(target_pending_intent);


        Notification notification = notificationBuilder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(that);
        notificationManager.notify(notification_id, notification);
    }
}
