package com.pa.auroracast.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pa.auroracast.R;

/**
 * The map's settings: language, location updates and the aurora and calendar alerts, stored in
 * the default preferences where the map screen reads them and reacts to each change.
 */
public class MapSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.map_preferences);
    }
}
