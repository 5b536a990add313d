/*
 * Raises Android notifications for three kinds of alerts, all on one shared instance: global Kp
 * alerts from a feed fetched by LoadWingKpTask, local alerts from an aurora probability map
 * fetched by DownloadTextTask, and calendar events read at once through Utilities.getEvents. The
 * two fetching entry points store the context, coordinates and hide flags in fields and return
 * straight away. The task later calls back into onInfoUpdated or onDownloaded, which read those
 * fields, so a later entry call overwrites what a still-pending callback will see. Each alert ends
 * in raise_notification_user, which builds the notification on one channel and links it to
 * MapsActivity.
 */
package com.pa.auroracast.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.AuroraLayer;
import com.pa.auroracast.auroramodel.EventTypes;
import com.pa.auroracast.auroramodel.OtherEvents;
import com.pa.auroracast.helper.Utilities;
import com.pa.auroracast.network.DownloadTextTask;
import com.pa.auroracast.network.LoadWingKpTask;
import com.pa.auroracast.ui.MapsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

public class AlertNotification  implements LoadWingKpTask.Listener, DownloadTextTask.Listener {

    static final String LOG_TAG = AlertNotification.class.getSimpleName();
    /**
     * Event map keys are looked up as strings made by this same format, which is also handed to
     * Utilities.getEvents, so dates only match when both sides use it.
     */
    static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd-MMM-yy");
    private static AlertNotification mInstance = null;
    /**
     * Global and local alerts each reuse one fixed id, so a new alert of that kind replaces the
     * one still shown.
     */
    private static final int GLOBAL_ALERT_NOTIFICATION_ID = 101;
    private static final int LOCAL_ALERT_NOTIFICATION_ID = 102;
    private static final String CHANNEL_ID = "AuroraCastAlerts";
    private final String URL = "http://services.swpc.noaa.gov/text/aurora-nowcast-map.txt";
    private Context context;//message context
    private double lon;
    private double lat;
    private AlertNotification that;

    /**
     * Feed lines seen on the previous global fetch; only lines absent from it can raise an alert.
     * It is empty at first, so every line of the first fetch counts as new.
     */
    private HashSet<String> kp_list = new HashSet<String>();
    boolean hide_minor_global_alerts;
    boolean hide_minor_local_alerts;

    /**
     * Creates the instance on the first call and returns that same one on every later call, so the
     * fields below are shared by all callers of getInstance.
     */
    public static AlertNotification getInstance() {
        if(mInstance == null)
        {
            mInstance = new AlertNotification();
        }
        return mInstance;
    }

    public AlertNotification()
    {

    }

    /**
     * The result arrives later in onInfoUpdated or onError, and those callbacks use the context
     * and flag stored here.
     */
    public void AuroraGlobalAlerts(Context context, boolean hide_minor_global_alerts)
    {
        this.context = context;
        that = this;
        this.hide_minor_global_alerts = hide_minor_global_alerts;
        new LoadWingKpTask(this).execute();
    }

    /**
     * The result arrives later in onDownloaded or onDownloadError, which look up the probability
     * at the stored latitude and longitude.
     */
    public void AuroraLocalAlerts(Context context,  double longitude, double latitude, boolean hide_minor_local_alerts)
    {
        this.context = context;
        this.lon = longitude;
        this.lat = latitude;
        that = this;
        this.hide_minor_local_alerts = hide_minor_local_alerts;
        new DownloadTextTask(this).execute(URL);
    }

    /**
     * Runs synchronously. It raises alerts for events keyed by today's date under the alerts
     * label, then, when notifyAdvance is true, for the date advanceDays ahead under the
     * advance-alerts label. With advanceDays of 2 the second lookup uses the key for the day after
     * tomorrow, so one event can be announced both ahead of time and on its day.
     */
    public void AuroraOtherAlerts(Context context,final Boolean useMeteorStart, final Boolean notifyMeteor, final Boolean notifyAdvance, final Integer advanceDays)
    {

        this.context = context;
        that = this;
        Map<String, ArrayList<OtherEvents>> events = Utilities.getEvents(this.context, DATE_TIME_FORMAT);
        String sCurrentDate = DATE_TIME_FORMAT.format(Calendar.getInstance().getTime());
        other_alerts_notify(context, useMeteorStart, notifyMeteor, events, sCurrentDate, this.context.getString(R.string.alerts));

        if(notifyAdvance) {
            Calendar advanceCalendar = Calendar.getInstance();
            advanceCalendar.add(Calendar.DATE, advanceDays);
            String sFutureDate = DATE_TIME_FORMAT.format(advanceCalendar.getTime());
            other_alerts_notify(context, useMeteorStart, notifyMeteor, events, sFutureDate, this.context.getString(R.string.advance_alerts));
        }
    }

    /**
     * Raises one notification per event stored under sCurrentDate, each with a random id so they
     * stack instead of replacing one another. A date with no key raises nothing.
     */
    private void other_alerts_notify(Context context, Boolean useMeteorStart, Boolean notifyMeteor, Map<String, ArrayList<OtherEvents>> events, String sCurrentDate, String sAlert)
    {
        if (events.containsKey(sCurrentDate))
        {
            for (OtherEvents event : events.get(sCurrentDate)) {
                OtherEvents.Properties props = event.getImage(context);
                String phrase = props.notice;
                String message = props.title + " " + this.context.getString(R.string.alert);
                int notification_id = Utilities.GetRandomNumber();
                if (event.EventType == EventTypes.MeteorShower) {
                    // Because && binds before ||, the alert goes out when the date is the shower's
                    // start and useMeteorStart is set, or when the date is not the shower's main
                    // Date. Otherwise, which means the date is the main Date itself, notifyMeteor
                    // decides.
                    if(DATE_TIME_FORMAT.format(event.MeterorStartDate).equals(sCurrentDate) && useMeteorStart || !DATE_TIME_FORMAT.format(event.Date).equals(sCurrentDate)) {
                        raise_notification_user(props.image_colored, message, sAlert, phrase, notification_id, MapsActivity.class, event, sCurrentDate);
                    }
                    else {
                        if(notifyMeteor) {
                            raise_notification_user(props.image_colored, message, sAlert, phrase, notification_id, MapsActivity.class, event, sCurrentDate);
                        }
                    }
                } else {
                    raise_notification_user(props.image_colored, message, sAlert, phrase, notification_id, MapsActivity.class, event, sCurrentDate);
                }
            }
        }

    }

    @Override
    public void onInfoUpdated(String data)
    {
        HashSet<String> new_ids = new HashSet<String>();
        // Blank lines and lines starting with "#" or ":" are skipped. Every other trimmed line
        // becomes an id, including duplicates, which collapse in the set.
        String[] lines = data.split("\n");
        for (String line : lines) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(":")) {
                new_ids.add(line);
            }
        }

        // Only lines absent from the previous fetch alert. HashSet order is unspecified and all of
        // these share GLOBAL_ALERT_NOTIFICATION_ID, so when several lines are new, the one
        // iterated last is the one left showing.
        for (String id:new_ids ) {
            if(!kp_list.contains(id)) {
                // The Kp is the last space-separated token. A line ending in 5.33 gives 5.33,
                // which falls in the 5 to 6 band and picks the minor-storm phrase. A last token
                // that is not a number makes parseDouble throw.
                double kp = Double.parseDouble(id.split(" ")[id.split(" ").length -1]);
                String phrase = null;
                // Below 4 the phrase stays null when minor global alerts are hidden, and the null
                // check below then raises nothing.
                if(kp<4.0) { if(!hide_minor_global_alerts) {phrase = context.getString(R.string.global_alert_not_active); } }
                if(kp>=4.0  && kp<5.0) { phrase = context.getString(R.string.global_alert_active); }
                if(kp>=5.0  && kp<6.0) { phrase = context.getString(R.string.global_alert_minor_strom); }
                if(kp>=6.0  && kp<7.0) { phrase = context.getString(R.string.global_alert_moderate_strom); }
                if(kp>=7.0  && kp<8.0) { phrase = context.getString(R.string.global_alert_strong_strom); }
                if(kp>=8.0  && kp<9.0) { phrase = context.getString(R.string.global_alert_severe_strom);  }
                if(kp>=9.0) { phrase = context.getString(R.string.global_alert_extreme_strom); }
                if (phrase != null) {
                    raise_notification_user(R.drawable.aurora_notification_icon_colored, context.getString(R.string.app_name),
                            context.getString(R.string.alerts), phrase, GLOBAL_ALERT_NOTIFICATION_ID, MapsActivity.class, null, null);
                }
            }
        }
        // Replacing the set instead of merging into it means a line that drops out and reappears
        // later alerts again.
        kp_list = new_ids;
    }

    @Override
    public void onError() {
        Log.e(LOG_TAG, "error getting KP values");
    }

    /**
     * Builds and posts one notification. The large icon is decoded from the same drawable as the
     * small one.
     */
    private void raise_notification_user(int icon, String title, String alert, String message, int notification_id , Class target, OtherEvents event, String date) {

        Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), icon);

        // From Android O a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.alerts), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setLargeIcon(largeicon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean and later the expanded view shows the full message, with alert as the
            // summary line.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(message).setBigContentTitle(title).setSummaryText(alert))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon);
        }

        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorNotification));

        if(target!=null) {
            Intent intent = new Intent(context, target);
            intent.putExtra("notificationId", notification_id);
            if(event!=null){
                intent.putExtra("event", event);
            }
            if(date!=null){
                intent.putExtra("date", date);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent,
            // because extras do not tell intents apart. The newest call's notificationId, event
            // and date extras therefore replace those of alerts still shown.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        Notification notification = notificationBuilder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notification_id, notification);
    }

    @Override
    public void onDownloaded(String data) {
        AuroraLayer layer = new AuroraLayer();
        layer.parse(data);
        int prob = layer.getIntensity(lat, lon);



        String phrase;
        // The bands 24 to 49, 50 to 74, 75 to 90 and above 90 each pick a fixed phrase, so a value
        // of 60 gives the second one. Any other value, such as 10, becomes a message that starts
        // with the number, unless minor local alerts are hidden, in which case nothing is raised.
        if(prob>=24 && prob<=49) { phrase = context.getString(R.string.local_aurora_alert_string1); }
        else  if(prob>=50 && prob<=74) { phrase = context.getString(R.string.local_aurora_alert_string2); }
        else  if(prob>=75 && prob<=90) { phrase = context.getString(R.string.local_aurora_alert_string3); }
        else  if(prob>90) { phrase = context.getString(R.string.local_aurora_alert_string4); }
        else {
            if(hide_minor_local_alerts) {
                return;
            }
            phrase = String.valueOf(prob) + context.getString(R.string.local_aurora_alert_string5);
        }
        raise_notification_user(R.drawable.aurora_notification_icon_colored, context.getString(R.string.app_name),
                context.getString(R.string.alerts), phrase, LOCAL_ALERT_NOTIFICATION_ID, MapsActivity.class, null, null);
    }

    @Override
    public void onDownloadError() {
        Log.e(LOG_TAG, "error getting local aurora values");
    }
}
