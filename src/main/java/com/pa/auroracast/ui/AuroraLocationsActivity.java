/*
 * Shows a tabbed pager of aurora location pages: the content layout is inflated, ButterKnife fills
 * the two view fields, and the tab strip is then linked to the pager so its tabs follow the
 * adapter's pages.
 */
package com.pa.auroracast.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pa.auroracast.R;
import com.pa.auroracast.adapter.AuroraLocationsPagerAdapter;

public class AuroraLocationsActivity extends AppCompatActivity {
    @BindView(R.id.vp_aurora_locations)
    ViewPager vpAuroraLocations;
    @BindView(R.id.tl_aurora_locations)
    TabLayout tlAuroraLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aurora_locations);

        // Must follow setContentView, because binding looks the views up in the window that the
        // layout has just filled.
        ButterKnife.bind(this);
        vpAuroraLocations.setAdapter(new AuroraLocationsPagerAdapter(getSupportFragmentManager()));
        vpAuroraLocations.setOffscreenPageLimit(1);
        tlAuroraLocations.setupWithViewPager(vpAuroraLocations);
    }
}
