package com.pa.auroracast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;
import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.AppMode;
import com.pa.auroracast.auroramodel.OtherEvents;
import com.pa.auroracast.baseclass.BaseHomeActivity;
import com.pa.auroracast.fragment.AlertDialogFragment;
import com.pa.auroracast.fragment.TilesMapFragment;
import com.pa.auroracast.helper.CommonHelper;
import com.pa.auroracast.helper.SettingsHelper;
import com.pa.auroracast.mapInterface.OnCommonFragmentInteractionListener;
import com.pa.auroracast.mapInterface.OnFragmentInteractionListener;
import com.pa.auroracast.util.Constants;

/**
 * Hosts the map: extra loadParticularMap picks the aurora (1, also when absent), light pollution
 * (2), cloud (3) or highest-visibility point (4, at the String extras lat, long and value) view.
 * Its menu saves, loads, places and deletes the marker, searches an address, sets the layer
 * opacity and opens the settings; a calendar
 * alert's extra event is shown in a dialog.
 */
public class MapsActivity extends BaseHomeActivity implements OnFragmentInteractionListener,
        OnCommonFragmentInteractionListener {

    private TilesMapFragment tilesMapFragment;
    private AppMode appMode = AppMode.General;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        Intent intent = getIntent();
        int mode = intent.getIntExtra(Constants.KEY_MAP_LOAD_VALUE, 1);
        // A recreated screen (a new language, a rotation) keeps the fragment that was restored.
        tilesMapFragment = (TilesMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps_container);
        if (savedInstanceState == null) {
            tilesMapFragment = TilesMapFragment.newInstance(mode);
            if (mode == 4) {
                Bundle highestValueBundle = new Bundle();
                highestValueBundle.putString("lat", intent.getStringExtra("lat"));
                highestValueBundle.putString("long", intent.getStringExtra("long"));
                highestValueBundle.putString("value", intent.getStringExtra("value"));
                tilesMapFragment.getArguments().putBundle("highestValueBundle", highestValueBundle);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.maps_container, tilesMapFragment).commit();
        }
        tilesMapFragment.updatePro(SplashScreenActivity.mPurchaseHelper);

        // A tapped calendar alert shows its event.
        OtherEvents event = (OtherEvents) intent.getSerializableExtra("event");
        if (event != null && savedInstanceState == null) {
            AlertDialogFragment.newInstance(event).show(getSupportFragmentManager(), "event");
        }
    }

    @Override
    public FragmentManager getBaseFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_maps;
    }

    @Override
    public Fragment getFragment() {
        return tilesMapFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save_location:
                tilesMapFragment.saveLocation();
                return true;
            case R.id.action_load_location:
                tilesMapFragment.loadLocation();
                return true;
            case R.id.action_edit_location:
                // A tap on the map now places the marker, until the place is saved.
                appMode = AppMode.EditLocation;
                return true;
            case R.id.action_set_center_marker:
                tilesMapFragment.setCenterMarker();
                return true;
            case R.id.action_delete_marker:
                tilesMapFragment.deleteCustomMarker();
                return true;
            case R.id.action_opacity:
                tilesMapFragment.showOpacityPopup();
                return true;
            case R.id.action_search:
                tilesMapFragment.showSearchPopup();
                return true;
            case R.id.action_map_settings:
                startActivity(new Intent(this, MapSettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The new language is already stored; recreating applies it through attachBaseContext.
     */
    public void setLocale(String language) {
        recreate();
    }

    public AppMode getAppMode() {
        return appMode;
    }

    public void resetMode() {
        appMode = AppMode.General;
    }

    @Override
    public void buyNow() {
        startActivity(new Intent(this, UpgradeNowActivity.class));
    }

    @Override
    public void doNotShowReminder() {
        new SettingsHelper(this).doNotShowReminderAgain();
    }

    @Override
    public void openGoogleMap(LatLng latLng) {
        CommonHelper.openGoogleMap(this, latLng);
    }
}
