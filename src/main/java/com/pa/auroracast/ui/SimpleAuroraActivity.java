/*
 * Shows the northern and southern aurora forecast images, which Picasso fetches from fixed public
 * NOAA SWPC addresses. For users without an upgrade it also shows an ad banner. onCreate sets up
 * the toolbar and starts the image loads, loads an ad, and hides the ad views if any of four
 * upgrade features is purchased. Two ad texts open UpgradeNowActivity. onResume checks the
 * purchase state again each time the screen returns to the foreground, then either shows and
 * resumes the ad or pauses and hides it.
 */
package com.pa.auroracast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.baseclass.BaseActivity;
import com.pa.auroracast.helper.PurchaseHelper;
import com.squareup.picasso.Picasso;

public class SimpleAuroraActivity extends BaseActivity {

    private static final String LOG_TAG = SimpleAuroraActivity.class
        .getName();
    /**
     * Northern hemisphere forecast image that setUI loads into the upper image view.
     */
    public static final String IMAGE_URL_North = "http://services.swpc.noaa"
        + ".gov/images/aurora-forecast-northern-hemisphere.jpg";
    /**
     * Southern hemisphere forecast image that setUI loads into the second image view.
     */
    public static final String IMAGE_URL_South = "http://services.swpc.noaa"
        + ".gov/images/aurora-forecast-southern-hemisphere.jpg";
    PurchaseHelper mPurchases1;
    private ImageView mImageView_North, mImageView_South;
    private SwipeRefreshLayout swipeLayout;

    private AdView mAdView;
    private LinearLayout mAdLayout;
    private TextView adText1, adText2;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_aurora;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_aurora);
        mPurchases1 = PurchaseHelper.createInstance();
        setUI();

        mAdView = findViewById(R.id.adView);
        mAdLayout = findViewById(R.id.adLayout);

        // The ad is requested before the purchase state is known; upgraded users only get the
        // views hidden afterward.
        AdRequest adRequest = new AdRequest.Builder()
            .build();

        mAdView.loadAd(adRequest);
        mAdView = findViewById(R.id.adView);
        mAdLayout = findViewById(R.id.adLayout);

        // Any one of the four purchased features hides the ad, which is the opposite of the unpaid
        // test in onResume.
        if (SplashScreenActivity.mPurchaseHelper.isPurchased(
            Features.UpgradePro) ||
            SplashScreenActivity.mPurchaseHelper.isPurchased(
                Features.UpgradeProDiscounted) ||
            SplashScreenActivity.mPurchaseHelper.isPurchased(
                Features.UpgradeProDiscount) ||
            SplashScreenActivity.mPurchaseHelper.isPurchased(
                Features.UpgradeProSubscription))  {
            mAdView.setVisibility(View.GONE);
            mAdLayout.setVisibility(View.GONE);
        }

        adText1 = findViewById(R.id.adText1);
        adText2 = findViewById(R.id.adText2);
        // Both ad texts open the upgrade screen without finishing this one, so pressing back
        // returns here and onResume checks again.
        adText1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SimpleAuroraActivity.this,UpgradeNowActivity.class);
                startActivity(intent);
            }
        });

        adText2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SimpleAuroraActivity.this,UpgradeNowActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As in the settings screen, up acts as back and every menu item reports as handled.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setUI() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mImageView_North = findViewById(R.id.image_northern);
        mImageView_South = findViewById(R.id.image_southern);

        // Picasso downloads in the background and fills each view when its image arrives, so
        // onCreate does not wait for the network.
        Picasso.with(this).load(IMAGE_URL_North).into(mImageView_North);
        Picasso.with(this).load(IMAGE_URL_South).into(mImageView_South);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs right after onCreate, so the ad visibility is decided here as well as in
        // onCreate.
        if (!SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro) && !SplashScreenActivity.mPurchaseHelper.isPurchased(
            Features.UpgradeProDiscounted) && !SplashScreenActivity.mPurchaseHelper.isPurchased(
            Features.UpgradeProDiscount) && !SplashScreenActivity.mPurchaseHelper.isPurchased(
            Features.UpgradeProSubscription)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdLayout.setVisibility(View.VISIBLE);
            if (mAdView != null) {
                mAdView.resume();
            }
        } else {
            if (mAdView != null) {
                mAdView.pause();
                mAdView.setVisibility(View.GONE);
                mAdLayout.setVisibility(View.GONE);
            }
        }
    }
}
