/*
 * Lets the user choose a location on a Google map and save it as the selected location. Once the
 * map is ready, setup needs fine-location permission, shows a hint while GPS is off, and restores
 * the last saved point as a green marker. A long press or the my-location button then clears the
 * map, adds one green marker and sets selectedLocation and selectedLocationName. A search from the
 * action bar geocodes the text over the network, marks the hit in orange and also makes it the
 * selection. When a selection exists, the done action asks for a name, then writes the point to
 * AppPrefs, the database and default shared preferences before closing.
 */
package com.pa.auroracast.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pa.auroracast.R;
import com.pa.auroracast.baseclass.BaseActivity;
import com.pa.auroracast.helper.AddressesAdapter;
import com.pa.auroracast.helper.DbHelper;
import com.pa.auroracast.helper.Utilities;
import com.pa.auroracast.util.APIHandler;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.Constants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PickLocationActivity - Shows a google map fragment and put a marker when
 * long pressed or a desired address is searched and selected.
 */

public class PickLocationActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Used only when centering on the saved point at start-up; search results move the camera with
     * newLatLng, which keeps the current zoom.
     */
    private static final int ZOOM_LEVEL = 11;
    private static final String TAG = "pick location";
    AppPrefs appPrefs;
    private GoogleMap mMap;
    /**
     * Only the latest orange search marker is held here, so doSearch can remove it before the next
     * search starts.
     */
    private Marker searchMarker;
    /**
     * The current pick, set by a long press, the my-location button or a web search that found a
     * place; it and selectedLocationName must both be non-null for the done action to save
     * anything.
     */
    LatLng selectedLocation;

    String selectedLocationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);
        Toolbar toolbar = findViewById(R.id.map_toolbar);
        toolbar.setTitle(getString(R.string.select_location));
        appPrefs = new AppPrefs(PickLocationActivity.this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // All map setup waits for the onMapReady callback that getMapAsync triggers.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * The request code matches the request in onMapReady. On grant, setup restarts with the stored
     * map from the point where onMapReady returned early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only grantResults[0] is checked, since onMapReady asks for a single permission.
        if (requestCode == Constants.LocationPermissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, yay!
                onMapReady(mMap);
            } else {
                // permission denied, boo!
                Toast.makeText(this, getString(R.string.location_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored before the null check so the permission callback can pass the same map back in.
        mMap = map;

        if (mMap == null) {
            return;
        }


        // setMyLocationEnabled below needs this permission, so setup stops here until it is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.LocationPermissionRequestCode);
            return;
        }

        // The indefinite snackbar has no action button, so the polling thread below is what takes
        // it away.
        if (!Utilities.isGpsEnabled(this)) {
            final PickLocationActivity activity = this;
            final Snackbar snackbar =
                    Snackbar.make(
                            findViewById(android.R.id.content),
                            getString(R.string.enable_gps_message),
                            Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            snackbar.show();
            // Poll until GPS is turned on or the screen closes, then hide the hint
            new Thread(() -> {
                // Checks once a second; the loop ends when GPS comes on or the activity is
                // finishing, and either way the dismiss is posted.
                while (!activity.isFinishing()) {
                    if (Utilities.isGpsEnabled(activity)) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The snackbar is dismissed on the UI thread, so the call is posted there from
                    // the worker thread.
                    activity.runOnUiThread(snackbar::dismiss);
                } catch (Exception e) {

                }

            }).start();
        }

        mMap.setMyLocationEnabled(true);
        // Both values are decimal text written by the done action; if either is empty, no marker
        // is restored and the camera is not moved. For example, "64.13" and "-21.9" give a green
        // marker at 64.13, -21.9 with the camera zoomed to level 11.
        String savedLat = appPrefs.getSelectedLocationLatitude();
        String savedLong = appPrefs.getSelectedLocationLongitude();
        if (savedLong.length() > 0 && savedLat.length() > 0) {
            LatLng savedPoint = new LatLng(Double.valueOf(savedLat), Double.valueOf(savedLong));
            mMap.addMarker(new MarkerOptions()
                    .position(savedPoint)
                    .title(getString(R.string.map_marker_text))
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(savedPoint, ZOOM_LEVEL);
            mMap.animateCamera(center);
        }

        final PickLocationActivity activity = this;
        // Returning false lets the map also run its default move to the user's position; with no
        // location fix, the selection is left as it was.
        mMap.setOnMyLocationButtonClickListener(() -> {
            Location currentLocation = mMap.getMyLocation();
            if (currentLocation == null) {
                return false;
            }

            selectedLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            selectedLocationName = Utilities.getLocationName(activity, selectedLocation);
            // clear() removes every marker, including the restored saved one and any search
            // marker, so only the new pick stays visible.
            mMap.clear();
            mMap.addMarker(new MarkerOptions()
                    .position(selectedLocation)
                    .title(getString(R.string.map_marker_text))
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            return false;
        });

        mMap.setOnMapLongClickListener(latLng -> {

            // While offline, a long press only shows a message and leaves the current selection
            // untouched.
            if (!Utilities.isOnLine(activity)) {
                Snackbar.make(
                        findViewById(android.R.id.content),
                        getString(R.string.offline_message),
                        Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                        .show();
                return;
            }

            selectedLocation = latLng;
            selectedLocationName = Utilities.getLocationName(activity, selectedLocation);
            mMap.clear();

            mMap.addMarker(new MarkerOptions()
                    .position(selectedLocation)
                    .title(getString(R.string.map_marker_text))
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search box is closed and collapsed before the query runs, so the result can
                // be seen on the map.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                if (!Utilities.isOnLine(PickLocationActivity.this)) {
                    Snackbar.make(
                            findViewById(android.R.id.content),
                            getString(R.string.offline_message),
                            Snackbar.LENGTH_LONG)
                            .setActionTextColor(ContextCompat.getColor(PickLocationActivity.this, R.color.colorPrimaryDark))
                            .show();
                    return false;
                }
                // The query goes to the web geocoder in getLocationFormGoogle.
                doSearch(query);
                // Returning false leaves further handling of the submit to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_done:
                // Without both a point and a name there is nothing to save, so the action only
                // closes the screen.
                if (selectedLocation != null && selectedLocationName != null) {
                    AlertDialog.Builder locNameDialog = new AlertDialog.Builder(this);

                    final EditText editTextForAlertDialog = new EditText(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    editTextForAlertDialog.setLayoutParams(layoutParams);
                    editTextForAlertDialog.setGravity(Gravity.CENTER);
                    editTextForAlertDialog.setText(selectedLocationName);
                    final PickLocationActivity pickLocationActivity = this;
                    // Saving happens only on OK; if the dialog is dismissed, the screen stays open
                    // and nothing is written.
                    locNameDialog.setView(editTextForAlertDialog).setPositiveButton(getString(android.R.string.ok), (dialogInterface, i) -> {
                        // The coordinates are stored as decimal text, for example 64.13 becomes
                        // "64.13", which onMapReady reads back with Double.valueOf.
                        appPrefs.setSelectedLocationLatitude("" + selectedLocation.latitude);
                        appPrefs.setSelectedLocationLongitude("" + selectedLocation.longitude);
                        DbHelper locationDb = new DbHelper(pickLocationActivity);
                        // If the field is cleared, the name already held in selectedLocationName
                        // is kept.
                        if (!editTextForAlertDialog.getText().toString().isEmpty()) {
                            selectedLocationName = editTextForAlertDialog.getText().toString();
                        }
                        // The id returned by saveLocation, called here with -1, is then kept in
                        // default shared preferences under the location-id key.
                        int id = locationDb.saveLocation(-1, selectedLocation.latitude, selectedLocation.longitude, selectedLocationName);
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pickLocationActivity);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(getString(R.string.NAL_pref_location_id_key), id).apply();
                        finish();
                    }).create().show();

                } else {
                    finish();//no need to take any action, just finish the activity
                }

                break;
        }
        // Every item is reported as handled, including ones not matched by the switch.
        return true;
    }

    private void doSearch(String query) {
        // Removing the old marker first keeps at most one orange search marker from these searches
        // on the map.
        if (searchMarker != null) {
            searchMarker.remove();
        }


        getLocationFormGoogle(query);
    }


    private void showAddressSelection(List<Address> addresses) {
        // An empty list shows the same not-found toast that SearchTask shows for a failed lookup.
        if (addresses.size() < 1) {
            Toast.makeText(this, getString(R.string.search_no_location_found), Toast.LENGTH_SHORT).show();
            return;
        }

        // With exactly one match the camera goes straight to it and no choice list is offered.
        if (addresses.size() == 1) {
            Address address = addresses.get(0);
            LatLng addressLatLng = new LatLng(address.getLatitude(), address.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLng(addressLatLng));
            searchMarker = mMap.addMarker(new MarkerOptions()
                    .position(addressLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));

            new Handler().postDelayed(() -> {

            }, 2000);

            new Handler().postDelayed(() -> {

            }, 6000);

            return;
        }

        // With several matches a list is shown; tapping a row marks that address, closes the list
        // and queues two hint toasts 2 and 6 seconds later.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.select_address);
        final PickLocationActivity activity = this;

        ListAdapter adapter = new AddressesAdapter(this, addresses);
        // The -1 means that no row is preselected.
        adb.setSingleChoiceItems(adapter, -1, (dialog, which) -> {
            Address address = addresses.get(which);
            LatLng addressLatLng = new LatLng(address.getLatitude(), address.getLongitude());
            activity.mMap.animateCamera(CameraUpdateFactory.newLatLng(addressLatLng));
            activity.searchMarker = activity.mMap.addMarker(new MarkerOptions().position(addressLatLng).title("").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
            dialog.dismiss();
            new Handler().postDelayed(() -> Toast.makeText(activity, getString(R.string.probablelocation), Toast.LENGTH_LONG).show(), 2000);
            new Handler().postDelayed(() -> Toast.makeText(activity, getString(R.string.tapandhold), Toast.LENGTH_LONG).show(), 6000);
        });
        adb.setNegativeButton(android.R.string.cancel, null);
        adb.create().show();
    }


    /**
     * This overload serves the web geocode path; a null point, from an answer with no usable
     * result, leaves the camera and markers as they are.
     */
    private void showAddressSelection(LatLng addressLatLng) {
        if (addressLatLng != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(addressLatLng));
            searchMarker = mMap.addMarker(new MarkerOptions()
                    .position(addressLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));

            PickLocationActivity activity = this;
            new Handler().postDelayed(() -> Toast.makeText(activity, getString(R.string.probablelocation), Toast.LENGTH_LONG).show(), 2000);
            new Handler().postDelayed(() -> Toast.makeText(activity, getString(R.string.tapandhold), Toast.LENGTH_LONG).show(), 6000);
        }
    }

    /**
     * Runs the device Geocoder off the UI thread for up to 10 matches and passes them to the
     * list-based showAddressSelection. An IOException leaves mAddresses null, which leads to the
     * not-found toast. onPreExecute opens the progress dialog on the UI thread before the
     * background work starts, and onPostExecute closes it before showing the results.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {
        private String mSearchStr = null;
        private List<Address> mAddresses = null;
        private ProgressDialog progressDialog;

        SearchTask(String searchString) {
            mSearchStr = searchString;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Geocoder geocoder = new Geocoder(PickLocationActivity.this, Locale.getDefault());
            try {
                mAddresses = geocoder.getFromLocationName(mSearchStr, 10);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Utilities.showProgressDialog(PickLocationActivity.this, getString(R.string.searching_message));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.cancel();
            if (mAddresses != null) {
                showAddressSelection(mAddresses);
            } else {
                Toast.makeText(PickLocationActivity.this, getString(R.string.search_no_location_found),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the geocode request through APIHandler. The name is URL-encoded as UTF-8, so "New
     * York" becomes "New+York" in the query. The success path marks the first result and makes it
     * selectedLocation, named by the search text; an answer without a result changes nothing. Both
     * the success and error paths close the progress dialog.
     */
    public void getLocationFormGoogle(String placesName) {
        final ProgressDialog progressDialog = Utilities.showProgressDialog(this, getString(R.string.searching_message));
        try {
            PickLocationActivity activity = this;
            APIHandler.getInstance(this).execute(
                    Request.Method.GET,
                    "https://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(placesName, "UTF-8") + "&ka&sensor=false&key=YOUR_MAPS_API_KEY",
                    null,
                    object -> {
                        System.out.println("pick location pick location " + object);
                        LatLng found = getLatLng(object);
                        System.out.println("pick location pick location latlng " + found);
                        // Runs before the selection is updated; for a non-null point it moves the
                        // camera and adds the orange marker.
                        showAddressSelection(found);
                        // A found place becomes the selection, named as it was searched.
                        if (found != null) {
                            selectedLocation = found;
                            selectedLocationName = placesName;
                        }
                        progressDialog.cancel();
                    },
                    error -> progressDialog.cancel(),
                    null);

        } catch (Exception e) {
            // An encoding or request-setup failure is only logged.
            e.printStackTrace();
        }


    }

    /**
     * Reads results[0].geometry.location. An empty results array or a missing key gives null.
     */
    public LatLng getLatLng(JSONObject jsonObject) {

        // These are only placeholders, because every parse error returns null, so a default 0, 0
        // point never comes out.
        Double lng = 0.0;
        Double lat = 0.0;

        try {

            // For {"results":[{"geometry":{"location":{"lat":64.1,"lng":-21.9}}}]} this reads
            // -21.9, and the next statement reads 64.1, giving LatLng(64.1, -21.9).
            lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return new LatLng(lat, lng);
    }

    /**
     * Returns the same layout that onCreate sets directly.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_pick_location;
    }


}
