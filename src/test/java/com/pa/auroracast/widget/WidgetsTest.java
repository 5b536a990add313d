/*
 * Robolectric tests that drive the three widget providers as the launcher does, by sending
 * APPWIDGET_UPDATE, and read the text each widget shows. The @Before method grants fine location
 * and simulates a GPS fix at 69.65, 18.96, which the darkness test's sunrise-sunset query uses as
 * lat and lng. Answers come through the ServedData rule. Billing state is static in
 * PlayBillingService, so the paid tests call ownPro, and the @After method owns nothing again.
 */
package com.pa.auroracast.widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.pa.auroracast.R;
import com.pa.auroracast.ServedData;
import com.pa.auroracast.apiv2.DataTest;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.ui.UpgradeNowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Rule
    public ServedData served = new ServedData();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow acts as the widget host: createWidget binds a new widget id, and getViewFor
     * returns that widget's view.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void standInTromso() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(69.65);
        here.setLongitude(18.96);
        here.setTime(System.currentTimeMillis());
        // simulateLocation makes the fix the last known GPS location and hands it to any
        // registered listeners.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @After
    public void ownNothing() {
        PlayBillingService.ownForTest(null);
    }

    /** Adds the widget, then sends it APPWIDGET_UPDATE as the launcher does; returns its text. */
    private String update(Class<? extends BaseWidgetProvider> provider, int layout, int textId, String expected) throws Exception {
        return update(widgets.createWidget(provider, layout), provider, textId, expected);
    }

    /**
     * Sends the update for one id straight to a new provider instance. It then waits until that
     * widget's view has the textId view and its text contains expected, and returns the full text.
     */
    private String update(int id, Class<? extends BaseWidgetProvider> provider, int textId, String expected) throws Exception {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClassName(context, provider.getName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        // Delivered to the one receiver the manifest registers for it, as Android does.
        assertEquals(1, context.getPackageManager().queryBroadcastReceivers(update, 0).size());
        // onReceive runs on the test thread instead of through a broadcast; newInstance needs the
        // provider's public no-argument constructor.
        provider.newInstance().onReceive(context, update);
        TextView[] text = new TextView[1];
        // Matching with contains lets a caller wait on one part of a longer text, such as
        // "Probability".
        ServedData.await(() -> (text[0] = widgets.getViewFor(id).findViewById(textId)) != null
                && text[0].getText().toString().contains(expected));
        return text[0].getText().toString();
    }

    private static void ownPro() {
        // The first listed item's SKU is owned, the same item the UI tests treat as Pro.
        PlayBillingService.ownForTest(PurchaseHelper.createInstance().getItems().get(0).SKU);
    }

    @Test
    public void aUserWhoHasNotPaidSeesTheUpgradePromptInEachWidget() throws Exception {
        // The stand-in widget host keeps a widget's first layout, so each starts on the prompt's.
        for (Class<? extends BaseWidgetProvider> provider : Arrays.asList(AuroraWidgetProvider.class,
                WeatherWidgetProvider.class, DarknessWidgetProvider.class)) {
            // All three providers start from aurora_widget_layout2, so each prompt is read from
            // aurora_text.
            int id = widgets.createWidget(provider, R.layout.aurora_widget_layout2);
            update(id, provider, R.id.aurora_text, context.getString(R.string.widget_upgrade_prompt));
            Intent[] opened = new Intent[1];
            // The click is retried on every check until a started activity shows up, so a click
            // made before the widget is ready doesn't fail the test.
            ServedData.await(() -> {
                widgets.getViewFor(id).findViewById(R.id.aurora_text).performClick();
                // Read from the application's shadow, because a widget has no activity of its own
                // to start from.
                return (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
            });
            assertEquals(UpgradeNowActivity.class.getName(), opened[0].getComponent().getClassName());
        }
    }

    @Test
    public void theAuroraWidgetShowsTheServedValuesForAProOwner() throws Exception {
        ownPro();
        served.write("v2.api.auroras.live/index", DataTest.COMMON);
        String text = update(AuroraWidgetProvider.class, R.layout.aurora_widget_layout, R.id.aurora_text, "Probability");
        // The text itself is the assert message, so a failure shows what the widget read.
        assertTrue(text, text.contains("Probability: 42% KP: 5.33"));
        assertTrue(text, text.contains("Bz: -7.1 Speed: 512 Density: 3.2"));
    }

    @Test
    public void theWeatherWidgetShowsTemperatureAndClouds() throws Exception {
        ownPro();
        served.write("v2.api.auroras.live/index", DataTest.COMMON);
        // Each update binds a new widget of the same provider; the first waits for the
        // temperature, the second for the cloud cover, written with a space before %.
        update(WeatherWidgetProvider.class, R.layout.weather_widget_layout, R.id.temp_text, "-3");
        update(WeatherWidgetProvider.class, R.layout.weather_widget_layout, R.id.cloud_text, "20 %");
    }

    @Test
    public void theDarknessWidgetShowsTheNextTwilight() throws Exception {
        ownPro();
        // Now plus 86400000 ms, one day, keeps both twilight times in the future, so there is a
        // next twilight to show.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // The path must match the query built from the simulated fix, lng 18.96 then lat 69.65;
        // formatted=0 asks the API for ISO 8601 times.
        served.write("api.sunrise-sunset.org/json?lng=18.96&lat=69.65&formatted=0",
                "{\"results\":{\"astronomical_twilight_begin\":\"" + tomorrow + "T05:00:00+00:00\","
                        + "\"astronomical_twilight_end\":\"" + tomorrow + "T17:00:00+00:00\"},\"status\":\"OK\"}");
        // Only the start of the text is checked; what follows the parenthesis is not.
        update(DarknessWidgetProvider.class, R.layout.darkness_widget_layout, R.id.darkness_text, "Twilight begins (");
    }
}
