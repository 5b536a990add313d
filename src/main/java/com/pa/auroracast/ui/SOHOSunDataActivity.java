/*
 * Shows six images, each the latest picture from one feed on a remote server, loaded by Picasso
 * into its own ImageView under a toolbar whose up arrow goes back. onCreate sets the layout before
 * setUI, because setUI looks up the toolbar and image views in it.
 */
package com.pa.auroracast.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.pa.auroracast.R;
import com.pa.auroracast.baseclass.BaseActivity;
import com.squareup.picasso.Picasso;

public class SOHOSunDataActivity extends BaseActivity {

    /**
     * The %s is filled with a feed name, so "c2" gives the URL ending in
     * /realtime/c2/512/latest.jpg.
     */
    private static final String IMAGE_URL_PREFIX = "https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sohosun_data);
        setUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Calling super here skips this class's onBackPressed override, so the extra
                // finish() there does not run on this path.
                super.onBackPressed();
                break;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling has already been done.
        finish();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sohosun_data;
    }

    private void setUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ImageView lasco_c2_static = findViewById(R.id.lasco_c2_static);
        ImageView lasco_c3_static = findViewById(R.id.lasco_c3_static);
        ImageView eit_304a_static = findViewById(R.id.eit_304a_static);
        ImageView eit_195a_static = findViewById(R.id.eit_195a_static);
        ImageView eit_171a_static = findViewById(R.id.eit_171a_static);
        ImageView eit_284a_static = findViewById(R.id.eit_284a_static);

        // Each Picasso load runs asynchronously and fills its view when the download completes;
        // all six views use the same URL pattern with a different feed name.
        Picasso.with(this).load(String.format(IMAGE_URL_PREFIX, "c2")).into(lasco_c2_static);
        Picasso.with(this).load(String.format(IMAGE_URL_PREFIX, "c3")).into(lasco_c3_static);
        Picasso.with(this).load(String.format(IMAGE_URL_PREFIX, "eit_304")).into(eit_304a_static);
        Picasso.with(this).load(String.format(IMAGE_URL_PREFIX, "eit_195")).into(eit_195a_static);
        Picasso.with(this).load(String.format(IMAGE_URL_PREFIX, "eit_171")).into(eit_171a_static);
        Picasso.with(this).load(String.format(IMAGE_URL_PREFIX, "eit_284")).into(eit_284a_static);
    }
}
