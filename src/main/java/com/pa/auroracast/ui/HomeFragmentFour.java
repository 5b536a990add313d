/*
 * Shows a grid of six cards that open map, location, aurora and sun-data screens, some of them
 * gated by purchase. setUI, called from onCreateView, finds the cards and sets a click action on
 * each one. It loads an interstitial ad only for users who own none of the four upgrade features.
 * The aurora-view card lets any user through but shows the ad first to non-buyers; the light
 * pollution and cloud cover cards open only for buyers and otherwise offer the upgrade dialog; the
 * other three cards open for everyone.
 */
package com.pa.auroracast.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.baseclass.BaseFragment;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.util.Constants;

public class HomeFragmentFour extends BaseFragment {
    //COMPONENTS
    CardView imageViewAuroraLocations, imageViewLightPollutionView, imageViewCloudCoverMaps, imageViewStaticAuroraMap, imageViewSOHODataImages , imageViewAuroroa;

    //VARIABLES
    InterstitialAd mInterstitialAd;
    PurchaseHelper mPurchases1;
    //CONSTRUCTOR
    public HomeFragmentFour() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four, container, false);
        mPurchases1=PurchaseHelper.createInstance();
        setUI(view);
        return view;
    }

    //OVERRIDE METHODS
    @Override
    public int getLayout() {
        return R.layout.fragment_four;
    }

    //UI & LISTENERS
    private void setUI(final View view) {

        imageViewAuroroa = view.findViewById(R.id.image_aurora_view);
        imageViewAuroraLocations = view.findViewById(R.id.image_aurora_locations);
        imageViewLightPollutionView = view.findViewById(R.id.image_light_pollution_view);
        imageViewStaticAuroraMap = view.findViewById(R.id.image_static_aurora_map);
        imageViewSOHODataImages = view.findViewById(R.id.image_soho_sun_data_images);
        imageViewCloudCoverMaps = view.findViewById(R.id.image_cloud_cover_map);

        //Setup an Add If the user has not purchased the app.
        if(!(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro)) && !(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted)) && !(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount)) && !(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProSubscription))) {
            // The ad is created only in this branch, so mInterstitialAd stays null for buyers; the
            // aurora click handler reads it only on its non-buyer branch.
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getString(R.string.NAL_interstitial_full_screen));
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading starts now so the ad may be ready by the time the aurora card is tapped.
            mInterstitialAd.loadAd(adRequest);
        }


        imageViewAuroroa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buyers of any of the four upgrade features go straight to MapsActivity with load
                // value 1.
                if((SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro)) || (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted)) || (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount)) || (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProSubscription))) {
                    Intent intent = new Intent(getActivity(),MapsActivity.class);
                    intent.putExtra(Constants.KEY_MAP_LOAD_VALUE,1);
                    startActivity(intent);
                } else {
                    //Load an Interstitial if the user has not subscribed to premium version.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getActivity(),MapsActivity.class);
                            intent.putExtra(Constants.KEY_MAP_LOAD_VALUE,1);
                            startActivity(intent);
                        }
                    });
                    // The listener set just above opens the map when the ad is closed, so a shown
                    // ad still ends on the same screen; if the ad has not finished loading, the
                    // map opens at once and no ad is shown.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(getActivity(),MapsActivity.class);
                        intent.putExtra(Constants.KEY_MAP_LOAD_VALUE,1);
                        startActivity(intent);
                    }
                }
            }
        });

        imageViewAuroraLocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),AuroraLocationsActivity.class);
                // Passes the same key and value 1 that the aurora-view card gives MapsActivity.
                intent.putExtra(Constants.KEY_MAP_LOAD_VALUE,1);
                startActivity(intent);
            }
        });

        imageViewLightPollutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts three of the upgrade features but not the subscription that the aurora
                // card also checks, so a user with only the subscription gets the dialog;
                // MapsActivity receives load value 2 here.
                if((SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro))|| (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted)) || (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount))) {
                    Intent intent = new Intent(getActivity(),MapsActivity.class);
                    intent.putExtra(Constants.KEY_MAP_LOAD_VALUE,2);
                    startActivity(intent);
                } else {
                    showAppPurchaseDialog();
                }
            }
        });

        imageViewCloudCoverMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three-feature gate as the light pollution card, with load value 3.
                if((SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro))|| (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted)) || (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount))) {
                    Intent intent = new Intent(getActivity(),MapsActivity.class);
                    intent.putExtra(Constants.KEY_MAP_LOAD_VALUE,3);
                    startActivity(intent);
                } else {
                    showAppPurchaseDialog();
                }
            }
        });

        // This card and the SOHO card below open their screens with no purchase check and no
        // extras.
        imageViewStaticAuroraMap. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SimpleAuroraActivity.class);
                startActivity(intent);
            }
        });

        imageViewSOHODataImages. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SOHOSunDataActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Asks whether to see the upgrade offer: the positive button leads to buyPro, while Cancel
     * only closes the dialog, which AlertDialog does on any button press.
     */
    private void showAppPurchaseDialog() {
        //alert dialog yes, no
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        buyPro();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }

            }
        };
        // Built on the hosting activity, so the fragment must be attached when a card is tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.update_message).setPositiveButton("MORE INFO", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    private void buyPro() {

        Intent intent = new Intent(getActivity(), UpgradeNowActivity.class);
        // Opens the upgrade screen without the window transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

}
