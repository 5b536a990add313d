/*
 * Robolectric tests for the map screen in the four modes chosen by its "loadParticularMap" extra,
 * and for the screen that picks a location. A shadow Geocoder gives fixed addresses, and the
 * ServedData rule answers grid, tile, twilight and geocoding requests. Helpers find the GoogleMap
 * inside the screen's fragments, serve a small tile pyramid, report a device location and find the
 * ListView inside a dialog. Each test drives menu items, popups, dialogs and map clicks. It then
 * idles the main looper or waits on a condition before checking markers, overlays, toasts,
 * preferences or database rows.
 */
package com.pa.auroracast.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.pa.auroracast.R;
import com.pa.auroracast.ServedData;
import com.pa.auroracast.helper.DbHelper;
import com.pa.auroracast.network.ServedDataTasksTest;
import com.pa.auroracast.swpcAlerts.DataScreensTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config registers FairbanksGeocoder, so every Geocoder the screens create gets its fixed
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.FairbanksGeocoder.class)
public class MapsActivityTest {

    /** The device's geocoder, standing in for the platform's geocoding service: one address for a
     * place, two for a name. */
    @Implements(Geocoder.class)
    public static class FairbanksGeocoder {
        /**
         * Ignores the coordinates and the count and always returns one address whose first line is
         * the place name; the highest-point test expects that line plus a newline as its marker
         * title.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Fairbanks, Alaska");
            address.setLocality("Fairbanks");
            return Collections.singletonList(address);
        }

        /**
         * Ignores maxResults and returns two addresses named after the query, at latitudes 68.36
         * and then 68.35 with the same longitude, so picking item 1 must place the marker at
         * 68.35.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            List<Address> found = new java.util.ArrayList<>();
            for (double latitude : new double[]{68.36, 68.35}) {
                Address address = new Address(Locale.US);
                address.setFeatureName(locationName);
                address.setLatitude(latitude);
                address.setLongitude(18.83);
                found.add(address);
            }
            return found;
        }
    }

    @Rule
    public ServedData served = new ServedData();

    /**
     * The tests use mode 1 for the aurora grid, 2 for light pollution, 3 for the cloud layer and 4
     * for the highest point.
     */
    static MapsActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra("loadParticularMap", mode);
        return Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    }

    /** The map that the screen's map fragment shows. */
    static GoogleMap map(android.support.v4.app.FragmentActivity activity) throws InterruptedException {
        // The one-element array lets the map callback in the lambda hand its result out.
        GoogleMap[] map = new GoogleMap[1];
        ServedData.await(() -> {
            // The map fragment may be added directly or nested under R.id.map in another
            // fragment's child manager, so both cases are checked; getMapAsync is asked again on
            // each check until a callback has set map[0].
            for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                android.support.v4.app.Fragment inner = fragment instanceof SupportMapFragment ? fragment
                        : fragment.getChildFragmentManager().findFragmentById(R.id.map);
                if (inner instanceof SupportMapFragment) ((SupportMapFragment) inner).getMapAsync(m -> map[0] = m);
            }
            return map[0] != null;
        });
        return map[0];
    }

    /**
     * Serves the same PNG for every tile at zoom levels 0 to 4, with 2^z tiles on each axis: 1 + 4
     * + 16 + 64 + 256 = 341 tiles.
     */
    static void serveTiles(ServedData served, String pattern) throws Exception {
        for (int z = 0; z <= 4; z++) {
            for (int x = 0; x < (1 << z); x++) {
                for (int y = 0; y < (1 << z); y++) {
                    served.write(pattern.replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y), DataScreensTest.png());
                }
            }
        }
    }

    @Test
    public void theAuroraMapTurnsTheServedGridIntoAHeatmap() throws Exception {
        served.write("services.swpc.noaa.gov/text/aurora-nowcast-map.txt", ServedDataTasksTest.nowcastGrid(400, 100, 90, 401, 100, 80, 402, 100, 70));
        GoogleMap map = map(open(1));
        // One tile overlay means the grid has been turned into a layer; the latest dialog must no
        // longer be showing once it is.
        ServedData.await(() -> map.getTileOverlays().size() == 1);
        assertNotNull(map.getTileOverlays().get(0).awaitTile());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMissingGridSaysTheDownloadFailed() throws Exception {
        // Nothing is served for the grid here, so the download fails and the toast carries
        // download_error.
        open(1);
        ServedData.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLightPollutionLayerShowsTheServedTileUnderTheCamera() throws Exception {
        serveTiles(served, "s3.amazonaws.com/lightpollutionmap/lptiles2/{z}/{x}/{y}.png");
        GoogleMap map = map(open(2));
        ServedData.await(() -> map.getTileOverlays().size() == 1);
        TileOverlay overlay = map.getTileOverlays().get(0);
        assertNotNull(overlay.awaitTile());
    }

    @Test
    public void theLightPollutionMapCountsDownToTheNextTwilightAtTheUsersPlace() throws Exception {
        // The permission is granted before the screen opens so it can follow the simulated
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Each expected text is one minute short of its served offset, 130 reading 02:09 and 205
        // reading 03:24, because a few seconds pass before the text is shown; startsWith ignores
        // whatever follows.
        String begins = RuntimeEnvironment.getApplication().getString(R.string.twilight_begins);
        // Before dawn: the morning twilight begins in 2 h 10 min.
        awaitTwilightText(69.65, 18.96, 130, 14 * 60, begins + " 02:09");
        // In daytime: it began 5 h ago and the evening twilight ends in 3 h 25 min.
        awaitTwilightText(64.84, -147.72, -5 * 60, 205, RuntimeEnvironment.getApplication().getString(R.string.twilight_ends) + " 03:24");
    }

    @Test
    public void theTwilightCountdownEndsWithItsScreen() throws Exception {
        // Keeps the controller so the test can drive pause, stop and destroy.
        ActivityController<MapsActivity> screen = Robolectric.buildActivity(MapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra("loadParticularMap", 2)).setup();
        map(screen.get());
        screen.pause().stop().destroy();
        // Two idle seconds would run any countdown tick still posted; a next task time of zero
        // means nothing is left scheduled after destroy.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(java.time.Duration.ZERO, shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Serves a place's twilight times, minutes from now, opens the map there and awaits the text. */
    private void awaitTwilightText(double lat, double lng, int beginMinutes, int endMinutes, String expected) throws Exception {
        // Formats instants in UTC with a literal +00:00 suffix, the form the twilight answer is
        // written in.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // The request key puts longitude before latitude, each in Double's default text form.
        served.write("api.sunrise-sunset.org/json?lng=" + lng + "&lat=" + lat + "&formatted=0",
                "{\"results\":{\"astronomical_twilight_begin\":\"" + utc.format(new java.util.Date(now + beginMinutes * 60000L)) + "\","
                        + "\"astronomical_twilight_end\":\"" + utc.format(new java.util.Date(now + endMinutes * 60000L)) + "\"},\"status\":\"OK\"}");
        MapsActivity activity = open(2);
        map(activity);
        // The location is reported only once the map exists, so the screen is already listening.
        moveDeviceTo(lat, lng);
        android.widget.TextView twilight = activity.findViewById(R.id.twilight_text);
        ServedData.await(() -> twilight.getText().toString().startsWith(expected));
    }

    /** The device's location provider reports this place. */
    public static void moveDeviceTo(double lat, double lng) {
        // A GPS-provider location with only its coordinates set.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void theMapWorksAgainAfterTheFirstOpeningOfItsSettingsRecreatesIt() throws Exception {
        ActivityController<MapsActivity> screen = Robolectric.buildActivity(MapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra("loadParticularMap", 2)).setup();
        MapsActivity first = screen.get();
        map(first);
        // Opening the settings the first time recreates MapsActivity, so after idling,
        // screen.get() returns a new instance; edit mode and a click on the new map must still add
        // exactly one marker.
        shadowOf(first).clickMenuItem(R.id.action_map_settings);
        Robolectric.buildActivity(MapSettingsActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MapsActivity again = screen.get();
        assertTrue(again != first);
        shadowOf(again).clickMenuItem(R.id.action_edit_location);
        map(again).click(new LatLng(60.0, 25.0));
        assertEquals(1, map(again).getMarkers().size());
    }

    @Test
    public void aSearchListsTheGeocodersAddressesAndMarksThePickedOne() throws Exception {
        MapsActivity activity = open(2);
        GoogleMap map = map(activity);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // The search popup's content view is the EditText itself.
        EditText field = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        field.setText("Abisko");
        // IME_ACTION_SEARCH submits as the keyboard's search key would; the shadow geocoder then
        // answers with two addresses.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Waits until a dialog exists and has a ListView somewhere in its view tree.
        ServedData.await(() -> ShadowDialog.getLatestDialog() != null && findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        ListView addresses = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, addresses.getAdapter().getCount());
        // Item 1 is the geocoder's second address, at latitude 68.35.
        shadowOf(addresses).performItemClick(1);
        assertEquals(68.35, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void theOpacitySliderSetsTheLayersOpacity() throws Exception {
        MapsActivity activity = open(2);
        map(activity);
        shadowOf(activity).clickMenuItem(R.id.action_opacity);
        android.widget.SeekBar slider = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.seek_opacity);
        slider.setProgress(40);
        // Setting the progress alone stores nothing, so the release callback is called by hand;
        // reading back 40 rather than the default 65 proves it was saved.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(40, new com.pa.auroracast.helper.SettingsHelper(activity).getOpacity(65));
    }

    @Test
    public void theCloudLayerShowsTheServedTileUnderTheCamera() throws Exception {
        // The same tile check as the light pollution layer, for mode 3's tile path.
        serveTiles(served, "maps.aerisapi.com/YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/satellite-global/{z}/{x}/{y}/current.png");
        GoogleMap map = map(open(3));
        ServedData.await(() -> map.getTileOverlays().size() == 1);
        assertNotNull(map.getTileOverlays().get(0).awaitTile());
    }

    @Test
    public void aSecondMapScreenLeavesTheFirstOnesModeAlone() throws Exception {
        // The light pollution screen opens first; the aurora screen opened after it must not take
        // over its camera.
        GoogleMap lightPollution = map(open(2));
        map(open(1));
        // Only the aurora map holds its zoom at 4 or less.
        lightPollution.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(8f));
        // Idling lets any camera listener run before the zoom is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(8f, lightPollution.getCameraPosition().zoom, 0);
    }

    @Test
    public void aLocationPermissionGrantedOnTheMapStartsItsLocationUpdates() throws Exception {
        MapsActivity activity = open(2);
        map(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Hands a granted result with request code 200 to the fragment in maps_container as the
        // system would; the download error toast then shows a location change reached the twilight
        // request.
        activity.getSupportFragmentManager().findFragmentById(R.id.maps_container).onRequestPermissionsResult(200,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The light pollution map asks for the twilight times at each new place; none are served.
        moveDeviceTo(69.65, 18.96);
        ServedData.await(() -> activity.getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHighestPointGetsAMarkerTitledWithItsAddress() throws Exception {
        // Mode 4 takes its lat, long and value as string extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra("loadParticularMap", 4)
                .putExtra("lat", "64.84").putExtra("long", "-147.72").putExtra("value", "88");
        GoogleMap map = map(Robolectric.buildActivity(MapsActivity.class, intent).setup().get());
        ServedData.await(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        // The title is the geocoder's address line followed by a newline.
        assertEquals("Fairbanks, Alaska\n", marker.getTitle());
        assertEquals(64.84, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void aNamedPlaceIsSavedLoadedAgainAndDeleted() throws Exception {
        MapsActivity activity = open(2);
        GoogleMap map = map(activity);
        shadowOf(activity).clickMenuItem(R.id.action_edit_location);
        // In edit mode a single click places the one marker.
        map.click(new LatLng(60.0, 25.0));
        assertEquals(1, map.getMarkers().size());

        shadowOf(activity).clickMenuItem(R.id.action_save_location);
        android.support.v7.app.AlertDialog save = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.edit_name)).setText("Helsinki");
        // Saving the named place is expected to leave the screen in AppMode General once the main
        // looper has run.
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(com.pa.auroracast.auroramodel.AppMode.General, activity.getAppMode());

        // Deleting clears the marker; loading saved item 0 must bring it back titled with the
        // saved name.
        shadowOf(activity).clickMenuItem(R.id.action_delete_marker);
        assertTrue(map.getMarkers().isEmpty());

        shadowOf(activity).clickMenuItem(R.id.action_load_location);
        ListView saved = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(saved).performItemClick(0);
        assertEquals("Helsinki", map.getMarkers().get(0).getTitle());

        shadowOf(activity).clickMenuItem(R.id.action_load_location);
        ListView again = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // A long press on item 0 asks for confirmation; after the positive button and idling, the
        // same list's adapter is empty.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, again.getAdapter().getCount());
    }

    /**
     * Searches the view tree depth first and returns the first ListView, or null if there is none.
     */
    static ListView findList(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPlacePickedByLongPressIsStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PickLocationActivity activity = Robolectric.buildActivity(PickLocationActivity.class).setup().get();
        GoogleMap map = map(activity);
        // Repeats the long click on each check until exactly one marker exists.
        ServedData.await(() -> { map.longClick(new LatLng(67.85, 20.22)); return map.getMarkers().size() == 1; });

        // A search that finds nothing leaves the picked place as it was.
        search(activity, "Nowhere", "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
        assertEquals(1, map.getMarkers().size());
        assertSaved(activity, "Kiruna", 67.85, "Kiruna");

        // A found place is saved under the name it was searched by.
        search(activity, "Abisko", "{\"results\":[{\"geometry\":{\"location\":{\"lat\":68.35,\"lng\":18.83}}}],\"status\":\"OK\"}");
        // With an empty typed name the place is stored under the searched name, at the found
        // latitude 68.35.
        assertSaved(activity, "", 68.35, "Abisko");
    }

    private void search(PickLocationActivity activity, String place, String answer) throws Exception {
        // Serves the geocoding answer for this place, then starts the lookup directly.
        served.write("maps.google.com/maps/api/geocode/json?address=" + place + "&ka&sensor=false&key=YOUR_MAPS_API_KEY", answer);
        activity.getLocationFormGoogle(place);
        // The dialog shown right after the call is taken as the lookup's progress dialog; its
        // hiding marks the end of the lookup.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        ServedData.await(() -> !progress.isShowing());
    }

    /** Takes the done action with the typed name and checks the place stored under the picked id. */
    private static void assertSaved(PickLocationActivity activity, String typed, double latitude, String name) {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The saved place's id is read from default preferences, -1 if absent, and its database
        // row must exist with the given latitude and name.
        int id = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.NAL_pref_location_id_key), -1);
        android.database.Cursor row = new DbHelper(activity).getLocation(id);
        assertTrue(row.moveToFirst());
        assertEquals(latitude, row.getDouble(row.getColumnIndex("latitude")), 1e-9);
        assertEquals(name, row.getString(row.getColumnIndex("location_name")));
        row.close();
    }
}
