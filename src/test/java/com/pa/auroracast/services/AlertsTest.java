/*
 * Robolectric tests for the paid alert features: locking and saving on the settings screen, the Kp
 * alarm service, the SWPC and wing-kp services, and the global, local and calendar alerts that a
 * map screen sets off. Each test marks a purchase owned where needed and serves answers through
 * ServedData. It fires the work by hand or by moving the main looper's clock, then reads the
 * posted notifications from the shadow notification manager. Purchase state and scheduler jobs are
 * process-wide, so ownNothing clears them after every test.
 */
package com.pa.auroracast.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.vending.billing.PlayBillingService;
import com.pa.auroracast.R;
import com.pa.auroracast.ServedData;
import com.pa.auroracast.apiv2.DataTest;
import com.pa.auroracast.auroramodel.OtherEvents;
import com.pa.auroracast.data.DatabaseHelper;
import com.pa.auroracast.fragment.AlertDialogFragment;
import com.pa.auroracast.helper.Utilities;
import com.pa.auroracast.network.ServedDataTasksTest;
import com.pa.auroracast.scheduler.SmartScheduler;
import com.pa.auroracast.ui.MapsActivity;
import com.pa.auroracast.ui.MapsActivityTest;
import com.pa.auroracast.ui.SettingsActivity;
import com.pa.auroracast.ui.SplashScreenActivity;
import com.pa.auroracast.ui.StartAndHomeTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Rule
    public ServedData served = new ServedData();

    /**
     * The one application context is used by every service and activity built here, so the
     * notification and alarm shadows read through it see what they post.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void ownNothing() {
        // Clears what the billing stub and the shared purchase helper hold, so the next test
        // starts with nothing owned.
        PlayBillingService.ownForTest(null);
        SplashScreenActivity.mPurchaseHelper.resetPurchases();
        // The scheduler is one for the process and would keep a job whose looper ended with the test.
        SmartScheduler.getInstance(context).removeJob(1);
        SmartScheduler.getInstance(context).removeJob(2);
    }

    private static void ownPro() {
        // Marks the first purchase option owned; the tests below treat that as enough to enable
        // the alert settings.
        SplashScreenActivity.mPurchaseHelper.setPurchases(SplashScreenActivity.mPurchaseHelper.getItems().get(0).SKU);
    }

    private List<Notification> notifications() {
        // All notifications posted during the test, in posting order; the asserts take index 0 as
        // the first.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aUserWhoHasNotPaidCannotChangeTheAlerts() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without a purchase, both the Kp checkbox and its threshold field are disabled.
        assertFalse(settings.findViewById(R.id.check_kp_value).isEnabled());
        assertFalse(settings.findViewById(R.id.edit_kp_value).isEnabled());
        settings.findViewById(R.id.button_save).performClick();
        // Saving without a purchase shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Saves Kp alerts above the threshold, then fires the alarm as the alarm manager would. */
    private void saveKpAlertAndFire(String threshold) throws Exception {
        saveKpAlertAndFire(threshold, DataTest.COMMON, false);
    }

    private void saveKpAlertAndFire(String threshold, String answer, boolean chance) throws Exception {
        ownPro();
        // The Kp service's answer comes from this file: COMMON unless the caller passes another.
        served.write("v2.api.auroras.live/index", answer);
        StartAndHomeTest.pickPlace();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.check_kp_value)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.check_kp_visibility)).setChecked(chance);
        ((EditText) settings.findViewById(R.id.edit_kp_value)).setText(threshold);
        settings.findViewById(R.id.button_save).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Saving must have scheduled an alarm; its PendingIntent's saved intent is what the alarm
        // manager would send.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(KpNotificationsService.class.getName(), fired.getComponent().getClassName());
        // The service is created with the fired intent and handled at once, without waiting for
        // the alarm's time.
        handleOnAWorkerThread(Robolectric.buildIntentService(KpNotificationsService.class, fired).create(), fired);
    }

    /** Runs the intent on a worker thread, as IntentService does, until onHandleIntent returns. */
    private static void handleOnAWorkerThread(org.robolectric.android.controller.IntentServiceController<?> service, Intent intent) throws Exception {
        // onHandleIntent is protected, so it is called by reflection.
        Thread worker = new Thread(() -> org.robolectric.util.ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, intent)));
        worker.start();
        // await keeps the main looper running while the worker runs, so callbacks the handler
        // posts to the main thread go through; it fails after 20 seconds if the worker never ends.
        ServedData.await(() -> !worker.isAlive());
    }

    @Test
    public void anEmptyKpFieldKeepsTheStoredThresholdAndSavesTheRest() {
        ownPro();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.check_kp_visibility)).setChecked(true);
        ((EditText) settings.findViewById(R.id.edit_kp_value)).setText("");
        // An empty threshold field does not stop the save.
        settings.findViewById(R.id.button_save).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(new com.pa.auroracast.util.AppPrefs(context).isKpVisibilitySelected());
        // The threshold read back is still 8 despite the empty field, while the visibility choice
        // was stored.
        assertEquals(8f, new com.pa.auroracast.util.AppPrefs(context).getKpValue(), 0f);
    }

    @Test
    public void aKpAboveTheThresholdPostsTheKpNotification() throws Exception {
        // A threshold of 4 lies below the served Kp of 5.33, so the alert fires and its text
        // quotes 5.33.
        saveKpAlertAndFire("4");
        assertEquals("KP Value", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Current KP value - 5.33", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aKpBelowTheThresholdPostsNone() throws Exception {
        // 6 lies above 5.33, so nothing may be posted.
        saveKpAlertAndFire("6");
        // Gives any late notification time to appear before asserting none: one second of looper
        // clock in 10 ms steps, half a second of real time for worker threads, then a final idle.
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anAnswerWithoutAChanceStillPostsTheKpAlertAlone() throws Exception {
        // Renaming nowcast:local takes the chance out of the answer while the visibility alert is
        // on.
        saveKpAlertAndFire("4", DataTest.COMMON.replace("\"nowcast:local\"", "\"nowcast:other\""), true);
        ServedData.await(() -> !notifications().isEmpty());
        // After the first notification, another half second of looper clock lets a second one
        // appear if any would, so a count of one shows the chance alert was left out.
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, notifications().size());
        assertEquals("KP Value", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theSwpcServiceStoresTheLatestAlertsAndNotifies() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both alerts share these fields and differ only in date.
        String fields = "\"product_id\":\"K05A\",\"serial\":\"1\",\"parent_serial\":\"0\",\"message\":\"Kp 5 reached\","
                + "\"expires_at\":\"x\",\"active\":true,\"request_date\":\"x\"";
        // One alert is dated an hour after now in UTC and the other long past; exactly one row
        // must be stored.
        served.write("v2.api.auroras.live/alerts", "[{" + fields + ",\"date\":\"" + utc.format(new Date(System.currentTimeMillis() + 3600000)) + "\"},"
                + "{" + fields + ",\"date\":\"2020-01-01T00:00:00\"}]");
        Intent intent = new Intent(context, SWPCNotificationsService.class);
        handleOnAWorkerThread(Robolectric.buildIntentService(SWPCNotificationsService.class, intent).create(), intent);
        android.database.Cursor stored = new DatabaseHelper(context).getSwpcAlerts();
        assertEquals(1, stored.getCount());
        stored.close();
        assertEquals(context.getString(R.string.swpc_alert_title), notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void globalAuroraAlertsPostTheStormLevelOfANewWingKpLine() throws Exception {
        ownPro();
        // Turns global alerts on through the default preferences key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("global_aurora_alerts", true).apply();
        // The last Kp line, 6.33, is the one whose storm level the notification states; a header
        // and a blank line come before it.
        served.write("services.swpc.noaa.gov/text/wing-kp.txt", "# Wing Kp\n\n2026 12 15 2100 6.33\n");
        // Building the map screen with loadParticularMap 2 is all this test does to set off the
        // alert work.
        Robolectric.buildActivity(MapsActivity.class, new Intent(context, MapsActivity.class).putExtra("loadParticularMap", 2)).setup();
        // Moves the looper clock 181 minutes ahead, so work delayed by up to that long runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(181));
        ServedData.await(() -> !notifications().isEmpty());
        assertEquals(context.getString(R.string.global_alert_moderate_strom),
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theWingKpServiceAlertsEachNewLineFromKp4OnItsOwn() throws Exception {
        // Three new lines: 3.00 lies below 4 and posts nothing, while 5.33 and 6.33 post one each,
        // so exactly two notifications are awaited.
        served.write("services.swpc.noaa.gov/text/wing-kp.txt", "# Wing Kp\n\n2026 12 15 2100 3.00\n2026 12 15 2115 5.33\n2026 12 15 2130 6.33\n");
        // startCommand with flags 0 and start id 1 runs the service once, as a start from the
        // system would.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ServedData.await(() -> notifications().size() == 2);
        // A set, since the order of the two notifications is not asserted.
        java.util.Set<String> texts = new java.util.HashSet<>();
        for (Notification notification : notifications()) texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(texts.contains("Geomagnetic activity is in a minor storm. Aurora has a slight chance of being visible."));
        assertTrue(texts.contains("Geomagnetic activity is a moderate storm. Aurora has a small chance of being visible."));
    }

    @Test
    public void theLocalAlertReadsTheGridCellAtTheUsersOwnPlace() throws Exception {
        ownPro();
        // Fine location permission is granted so that the device's place can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("switch_enable_local_alerts", true).apply();
        // Fairbanks (64.84, -147.72) is row 440, column 37; column 0 of that row holds another chance.
        served.write("services.swpc.noaa.gov/text/aurora-nowcast-map.txt", ServedDataTasksTest.nowcastGrid(440, 37, 80, 440, 0, 30));
        // The 30 in column 0 of the same row tells apart a lookup that reads the row's first cell;
        // with row = 256 + latitude × 512 / 180, 64.84 gives 440.4, which falls in row 440.
        ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class,
                new Intent(context, MapsActivity.class).putExtra("loadParticularMap", 3)).setup();
        // MapsActivityTest.moveDeviceTo reports the device at Fairbanks before the screen is
        // closed.
        MapsActivityTest.moveDeviceTo(64.84, -147.72);
        shadowOf(Looper.getMainLooper()).idle();
        // The user leaves the map screen; the alert job still runs.
        map.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(181));
        ServedData.await(() -> !notifications().isEmpty());
        assertEquals(context.getString(R.string.local_aurora_alert_string3),
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aCalendarEventWithinTheAdvanceDaysPostsItsAlertAndOpensItsDialog() throws Exception {
        ownPro();
        // The days from today to the next event that the asset files date.
        SimpleDateFormat key = new SimpleDateFormat("dd-MMM-yy");
        Map<String, ArrayList<OtherEvents>> events = Utilities.getEvents(context, key);
        // days counts up from 1 for tomorrow until a day with an event, so an event three days
        // away gives 3; the advance setting written below equals that count, putting the event at
        // the edge of the window. The loop does not end if the assets hold no later event.
        int days = 1;
        Calendar day = Calendar.getInstance();
        for (day.add(Calendar.DATE, 1); !events.containsKey(key.format(day.getTime())); day.add(Calendar.DATE, 1)) days++;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("other_alerts", true)
                .putString("other_alerts_days_advance", String.valueOf(days)).apply();
        Robolectric.buildActivity(MapsActivity.class, new Intent(context, MapsActivity.class).putExtra("loadParticularMap", 2)).setup();
        // Moves the looper clock a full day ahead, so work delayed by up to a day runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        ServedData.await(() -> !notifications().isEmpty());

        Notification alert = notifications().get(notifications().size() - 1);
        // The intent a tap would send is read from the notification's content intent and used to
        // open a new map screen.
        Intent tapped = shadowOf(alert.contentIntent).getSavedIntent();
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Handling the tapped intent must add a dialog fragment tagged event and show it.
        AlertDialogFragment dialog = (AlertDialogFragment) map.getSupportFragmentManager().findFragmentByTag("event");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }
}
