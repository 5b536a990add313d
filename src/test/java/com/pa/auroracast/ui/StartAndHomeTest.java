/*
 * Robolectric tests that drive the start flow and HomeActivity's tabs against answers written
 * through the ServedData rule. Each test builds activities with
 * Robolectric.buildActivity(...).setup(), acts on their views or menu, and reads the Intent the
 * activity started from its shadow. It reads that Intent either at once or through awaitStarted,
 * when the start only happens after background work. The tab-one tests call pickPlace first, which
 * stores a place before HomeActivity is built. Polling goes through ServedData.await with a lambda
 * that both captures a value into a one-element array and reports whether it is ready.
 */
package com.pa.auroracast.ui;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pa.auroracast.GDPRActivity;
import com.pa.auroracast.R;
import com.pa.auroracast.ServedData;
import com.pa.auroracast.apiv2.DataTest;
import com.pa.auroracast.apiv2.PngImageFullScreenActivity;
import com.pa.auroracast.helper.DbHelper;
import com.pa.auroracast.introscreen.IntroScreen;
import com.pa.auroracast.swpcAlerts.SwpcAlertsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * JUnit creates a new instance of the test class for each test, so every test gets its own
     * ServedData rule from this field initializer.
     */
    @Rule
    public ServedData served = new ServedData();

    /**
     * Returns the next Intent the activity started, for starts that happen after the calling code
     * returns. getNextStartedActivity removes the Intent it returns, so the lambda keeps it in
     * next[0] on the same call that finds it; a second separate call would see the following
     * Intent or null.
     */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // A one-element array, because a lambda may only capture effectively final locals.
        Intent[] next = new Intent[1];
        ServedData.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Saves a place the way PickLocationActivity does: a DbHelper row and its id in the preferences. */
    public static void pickPlace() {
        int id = new DbHelper(RuntimeEnvironment.getApplication()).saveLocation(-1, 69.65, 18.96, "Tromsø");
        // apply() updates the in-memory preferences at once and writes to disk later, so an
        // activity built right after this call already reads the id.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.NAL_pref_location_id_key), id).apply();
    }

    @Test
    public void consentOpensTheIntroOnceThenHomeAndLaterStartsGoHome() throws Exception {
        // On a first run, with no consent given yet, the splash screen goes to the consent screen.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(GDPRActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());

        GDPRActivity consent = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        // The first agree leads to the intro, and finishing the intro leads home.
        consent.findViewById(R.id.gdpr_agree).performClick();
        assertEquals(IntroScreen.class.getName(), awaitStarted(consent).getComponent().getClassName());
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        intro.findViewById(R.id.intro_done).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(intro).getComponent().getClassName());

        // A second agree on the same consent screen goes home, not to the intro, so the intro is
        // offered only once.
        consent.findViewById(R.id.gdpr_agree).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(consent).getComponent().getClassName());
        // A fresh splash screen, after consent was given, skips the consent screen and goes
        // straight home.
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
    }

    @Test
    public void tabOneShowsTheServedValuesOfThePickedPlace() throws Exception {
        // The expected strings below are the values DataTest.COMMON carries, as the tab's views
        // format them.
        served.write("v2.api.auroras.live/index", DataTest.COMMON);
        pickPlace();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView kp = home.findViewById(R.id.text_value_kp_index);
        // The text only arrives once the background load has finished, so the test waits on kp
        // before reading the other fields, which it expects filled by then.
        ServedData.await(() -> kp.getText().length() > 0);
        assertEquals("5.33", kp.getText().toString());
        assertEquals("-7.1", ((TextView) home.findViewById(R.id.text_value_magnetic_field_bz)).getText().toString());
        assertEquals("512", ((TextView) home.findViewById(R.id.text_value_magnetic_field_speed)).getText().toString());
        // getCreatedFromResId tells which drawable resource the meter image was made from; with a
        // Kp of 5.33 the test expects kp_meter_55.
        assertEquals(R.drawable.kp_meter_55, shadowOf(((android.widget.ImageView) home.findViewById(R.id.kp_meter)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPullReloadsTabOneButNotTheOtherTabs() throws Exception {
        // Nothing is written yet, so the first load ends in the error message, and waiting for it
        // makes sure that load is over before the pulls.
        pickPlace();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView kp = home.findViewById(R.id.text_value_kp_index);
        android.support.v4.widget.SwipeRefreshLayout pull = home.findViewById(R.id.home_swipe_refresh);
        ServedData.await(() -> home.findViewById(R.id.errorMessage).getVisibility() == View.VISIBLE);

        // The index answer is written only now, so 5.33 can only appear through a reload.
        served.write("v2.api.auroras.live/index", DataTest.COMMON);
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // setRefreshing(true) in code never calls the refresh listener, so the test turns the
        // spinner on itself and calls the private mListener field through ReflectionHelpers to act
        // as a user's pull.
        pull.setRefreshing(true);
        org.robolectric.util.ReflectionHelpers.<android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // With the second tab shown, the pull stops the spinner straight away without loading
        // anything.
        assertFalse(pull.isRefreshing());

        ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(0);
        pull.setRefreshing(true);
        org.robolectric.util.ReflectionHelpers.<android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // With tab one shown, the pull reloads it: the spinner stops and kp shows the value from
        // the answer written above.
        ServedData.await(() -> !pull.isRefreshing() && "5.33".equals(((TextView) home.findViewById(R.id.text_value_kp_index)).getText().toString()));
    }

    @Test
    public void tabOneShowsTheErrorWhenNothingAnswers() throws Exception {
        pickPlace();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView error = home.findViewById(R.id.errorMessage);
        // With no answer written the load fails, and the error view must become visible with some
        // text.
        ServedData.await(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
    }

    @Test
    public void theMenuOpensTheScreensNothingElseOpens() throws Exception {
        // No place is picked and no data is written: the menu items are expected to open their
        // screens without any.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // clickMenuItem runs the activity's option-item handling, and each getNextStartedActivity
        // removes the Intent it reads, so every assert sees only the item just clicked.
        shadowOf(home).clickMenuItem(R.id.action_pick_location);
        assertEquals(PickLocationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_swpc_alerts);
        assertEquals(SwpcAlertsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // More apps starts no activity but adds a list to the home screen, so the test waits until
        // that view exists.
        shadowOf(home).clickMenuItem(R.id.action_more_apps);
        ServedData.await(() -> home.findViewById(R.id.more_apps_list) != null);
        ListView apps = home.findViewById(R.id.more_apps_list);
        // populateItems forces the ListView to create its child rows.
        shadowOf(apps).populateItems();
        // getView(0, null, apps) builds a fresh row for position 0 and clicks it, so the test
        // relies on the row's own click handling, not on an item click sent through the list.
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        // The first row opens NAL_fc_link through ACTION_VIEW, in whatever app handles the link.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(home.getString(R.string.NAL_fc_link), link.getDataString());
    }

    @Test
    public void tabTwoLoadsTheKpChartsAndKeepsThe27DayOneForPro() throws Exception {
        // All four embed charts are written with the same PNG, so every chart load on tab two can
        // succeed.
        for (String chart : new String[]{"kpminute", "kp3day", "kp7day", "kp27day"}) {
            served.write("v2.api.auroras.live/images/embed/" + chart + ".png", com.pa.auroracast.swpcAlerts.DataScreensTest.png());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.widget.ImageView kp3day = home.findViewById(R.id.kp3DayPng);
        // The 3-day chart getting a drawable shows that tab two has loaded.
        ServedData.await(() -> kp3day.getDrawable() != null);
        // Without a purchase the 27-day chart stays GONE, and the kp27DayFree view in its place
        // opens the upgrade screen.
        assertEquals(View.GONE, home.findViewById(R.id.kp27Day).getVisibility());
        home.findViewById(R.id.kp27DayFree).performClick();
        assertEquals(UpgradeNowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabFourListsTheServedImagesKeepsThemOnTheWayBackAndFetchesThemAgainOnANewStart() throws Exception {
        // The image dates use today's date, formatted with the US locale so the digits and pattern
        // don't depend on the machine's locale.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        // kiruna ends in two closing braces, so it closes both the two-image index below and,
        // later, the one-image index opened with a lone brace.
        String kiruna = "\"kiruna\":{\"date\":\"" + today + "T10:00:00\",\"categories\":[\"satellite\"],"
                + "\"url\":\"https://v2.api.auroras.live/images/kiruna.jpg\"}}";
        served.write("v2.api.auroras.live/images/index", "{\"svalbard\":{\"date\":\"" + today + "T10:00:00\",\"categories\":[\"cam\"],"
                + "\"url\":\"https://v2.api.auroras.live/images/svalbard.jpg\"}," + kiruna);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.support.v7.widget.RecyclerView images = tabFourList(home);
        // Both served images are listed; position 0 is svalbard, the first one in the answer.
        assertEquals(2, images.getAdapter().getItemCount());
        ServedData.await(() -> images.findViewHolderForAdapterPosition(0) != null);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals("https://v2.api.auroras.live/images/svalbard.jpg", full.getStringExtra("IMAGE_PATH"));
        // TAB_TITLE holds the tab as text, "4" for the fourth tab.
        assertEquals("4", full.getStringExtra("TAB_TITLE"));

        // The server's list changes: the way back keeps the stored one, a new start fetches it.
        served.write("v2.api.auroras.live/images/index", "{" + kiruna);
        // The full-screen activity is built from the Intent the click started, so it gets the same
        // extras.
        PngImageFullScreenActivity image = Robolectric.buildActivity(PngImageFullScreenActivity.class, full).setup().get();
        image.onBackPressed();
        // Back starts HomeActivity again; built from that Intent, it still lists 2 images although
        // the server now lists only kiruna, so the way back reuses the list already fetched.
        assertEquals(2, tabFourList(Robolectric.buildActivity(HomeActivity.class, shadowOf(image).getNextStartedActivity()).setup().get()).getAdapter().getItemCount());
        // A new start through the splash screen; awaitStarted waits until the splash has started
        // its next screen.
        awaitStarted(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.support.v4.widget.SwipeRefreshLayout pull = again.findViewById(R.id.home_swipe_refresh);
        pull.setRefreshing(true);
        org.robolectric.util.ReflectionHelpers.<android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // Right after the pull on tab one the spinner is still on, because its reload has not
        // finished.
        assertTrue(pull.isRefreshing());
        // The new HomeActivity has fetched the changed list, which holds kiruna only.
        assertEquals(1, tabFourList(again).getAdapter().getItemCount());
    }

    /**
     * Selects the fourth tab (index 3), then waits until its RecyclerView exists and its adapter
     * holds at least one item. It never returns an empty list, so it can't be used to check for
     * zero images.
     */
    private static android.support.v7.widget.RecyclerView tabFourList(HomeActivity home) throws InterruptedException {
        ((android.support.design.widget.TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        android.support.v7.widget.RecyclerView[] list = new android.support.v7.widget.RecyclerView[1];
        ServedData.await(() -> (list[0] = home.findViewById(R.id.imageTabFourRv)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    @Test
    public void aRestartInTheSameLanguageKeepsTheScreenAndAnErrorAfterLeavingTabFourIsDropped() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity first = home.get();
        // Pause through resume again is a restart with no configuration change; idling the main
        // looper then runs whatever the restart posted before the check.
        home.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(first == home.get());

        // Nothing answers: tab four's request fails only after the user has left the screen.
        dataserver.DataServer.stop();
        ((android.support.design.widget.TabLayout) first.findViewById(R.id.tabs)).getTabAt(3).select();
        // The activity is destroyed while tab four's request is still out, so any result that
        // request posts runs against a destroyed activity.
        home.pause().stop().destroy();
        // 50 rounds of 10 ms main-looper idling plus 10 ms real sleep give the failure about half
        // a second to land and run on the main thread; the test passes if nothing throws
        // meanwhile.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void aChartThatFailsToLoadShowsItsErrorText() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView error = home.findViewById(R.id.kp3DayPngError);
        // No chart is written, so the 3-day chart's load fails and its error text is filled in.
        ServedData.await(() -> error.getText().length() > 0);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void tabThreeOpensTheProMapsOnlyForAProOwner() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without a purchase, tapping the light-pollution map opens no screen but shows a dialog.
        home.findViewById(R.id.image_light_pollution_view).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // setPurchases on the shared static helper marks the first listed item's SKU as bought.
        // resetPurchases in finally keeps that from reaching later tests in the same JVM, even
        // when an assert fails.
        SplashScreenActivity.mPurchaseHelper.setPurchases(SplashScreenActivity.mPurchaseHelper.getItems().get(0).SKU);
        try {
            home.findViewById(R.id.image_cloud_cover_map).performClick();
            Intent clouds = shadowOf(home).getNextStartedActivity();
            assertEquals(MapsActivity.class.getName(), clouds.getComponent().getClassName());
            // The cloud-cover tile must ask MapsActivity for map 3; 0 is only the default read
            // when the extra is missing.
            assertEquals(3, clouds.getIntExtra("loadParticularMap", 0));
        } finally {
            SplashScreenActivity.mPurchaseHelper.resetPurchases();
        }
    }

    @Test
    public void aChartOpensFullScreenAndBackReturnsToItsTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A chart URL opens that chart full screen, tagged with tab "2", the charts tab.
        home.onFragmentInteraction("https://v2.api.auroras.live/images/embed/kp3day.png");
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(PngImageFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("2", full.getStringExtra("TAB_TITLE"));

        ActivityController<PngImageFullScreenActivity> image = Robolectric.buildActivity(PngImageFullScreenActivity.class, full).setup();
        image.get().onBackPressed();
        Intent back = shadowOf(image.get()).getNextStartedActivity();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        android.support.v4.view.ViewPager pager = again.findViewById(R.id.viewpager);
        // Back lands on tab two: TAB_TITLE "2" becomes page 1 of the zero-based ViewPager.
        assertEquals(1, pager.getCurrentItem());

        // An empty argument starts the upgrade screen instead of a full-screen image.
        home.onFragmentInteraction("");
        assertEquals(UpgradeNowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
