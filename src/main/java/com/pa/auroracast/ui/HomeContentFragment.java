/*
 * Hosts the home screen: a four-page pager with icon tabs, a banner ad and two upgrade links.
 * onCreate reads an optional starting tab from the arguments, and onCreateView builds the ad area
 * and calls setUI, which fills the pager through the nested adapter and then sets the tab icons.
 * Ads are hidden when any one of four upgrade features is bought. This is checked when the view is
 * made and again on each onResume, using the purchase helper held by SplashScreenActivity.
 */
package com.pa.auroracast.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pa.auroracast.R;
import com.pa.auroracast.apiv2.HomeFragmentFourT;
import com.pa.auroracast.apiv2.HomeFragmentOneT;
import com.pa.auroracast.apiv2.HomeFragmentTwoT;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.baseclass.BaseFragment;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.iap.IabHelper;
import com.pa.auroracast.model.MainObject;
import com.pa.auroracast.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class HomeContentFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onProviderDisabled(String provider) {}
    };

    private int[] tabIcons = {
            R.drawable.ic_wave,
            R.drawable.ic_graph,
            R.drawable.ic_map,
            R.drawable.ic_images
    };

    //AdMob
    private AdView mAdView;
    private IabHelper mHelper;
    PurchaseHelper mPurchases1;
    private TextView adText1,adText2,instagramShareText;

    /**
     * Static, so newInstance stores the object for the whole class, and each call replaces what an
     * earlier call stored.
     */
    private static MainObject DATA;
    private LinearLayout mAdLayout;
    /**
     * Index of the page to open first; -1 means none was asked for, and the pager keeps its
     * default first page.
     */
    private int selectTab = -1;

    public HomeContentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static HomeContentFragment newInstance(MainObject object) {
        HomeContentFragment fragment = new HomeContentFragment();
        DATA = object;
        return fragment;
    }

    //OVERRIDE METHODS
    @Override
    public int getLayout() {
        return R.layout.fragment_home_content;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist but hold no SELECT_TAB entry, Bundle.getInt gives 0, so the first
        // page is chosen.
        if(getArguments() != null) {
            Bundle bundle = getArguments();
            selectTab = bundle.getInt("SELECT_TAB");
        }else {
            selectTab = -1;
        }


        Log.e("IAMMTP", "HomeContentFragment:selectTab:"+selectTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_content, null, false);
        mAdView = view.findViewById(R.id.adView);
        mAdLayout = view.findViewById(R.id.adLayout);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView = view.findViewById(R.id.adView);
        mAdLayout = view.findViewById(R.id.adLayout);

        // Any one of the four upgrade features is enough to hide both the banner and its
        // container; SplashScreenActivity.mPurchaseHelper must already be set when this runs.
        if ((SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro))||(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted))||(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount))|| (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProSubscription))) {
            mAdView.setVisibility(View.GONE);
            mAdLayout.setVisibility(View.GONE);
        }
        adText1 = view.findViewById(R.id.adText1);
        adText2 = view.findViewById(R.id.adText2);
        // Both ad texts open UpgradeNowActivity from the hosting activity.
        adText1.setOnClickListener(view1 -> {
            Intent intentUpgradeNow = new Intent(getActivity(), UpgradeNowActivity.class);
            getActivity().startActivity(intentUpgradeNow);
        });
        adText2.setOnClickListener(view1 -> {
            Intent intentUpgradeNow = new Intent(getActivity(), UpgradeNowActivity.class);
            getActivity().startActivity(intentUpgradeNow);
        });

        setUI(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setUI(View view) {

        viewPager = view.findViewById(R.id.viewpager);
        // Keeps pages up to two steps from the current one built: from page 0, pages 1 and 2 stay
        // ready, while page 3 is only made when the user moves toward it.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        // Tabs are built from the adapter, so the pager must have its adapter before this call,
        // and setupTabIcons must run after it, once the tabs exist.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores whether swipe-to-refresh is wanted: true only for the first page and
                // false for the other three.
                AppPrefs appPrefs = new AppPrefs(getActivity());
                if(position == 0) {
                    appPrefs.setIsSwipeRefreshRequired(true);
                } else {
                    appPrefs.setIsSwipeRefreshRequired(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setupTabIcons() {
        // Each getTabAt result is used without a null check, so the adapter must supply at least
        // four pages, matching the four icons.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);

    }
    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages live inside this fragment, not
        // directly in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of these calls is the tab order and fixes which icon each page gets: index 0
        // wave, 1 graph, 2 map, 3 images.
        adapter.addFrag(new HomeFragmentOneT(), "ONE");
        adapter.addFrag(new HomeFragmentTwoT(), "TWO");
        adapter.addFrag(new HomeFragmentFour(), "FOUR");
        adapter.addFrag(new HomeFragmentFourT(), "FIVE");

        viewPager.setAdapter(adapter);
        // Example: SELECT_TAB 2 opens the HomeFragmentFour page; ViewPager clamps an index outside
        // 0..3 to the nearest page.
        if(selectTab != -1)
            viewPager.setCurrentItem(selectTab);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so a purchase made in the meantime hides and pauses
        // the banner; otherwise the banner is shown again and resumed.
        if((SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro))||(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted)) || (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount))||(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProSubscription))) {
            if (mAdView != null) {
                mAdView.pause();
                mAdView.setVisibility(View.GONE);
                mAdLayout.setVisibility(View.GONE);
            }
        } else {
            mAdView.setVisibility(View.VISIBLE);
            mAdLayout.setVisibility(View.VISIBLE);
            if (mAdView != null)
                mAdView.resume();
        }
    }

    // ADAPTERS

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages and their titles are kept in two parallel lists that addFrag fills together;
         * getItem and getCount read only the fragment list.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, not a new one; FragmentPagerAdapter calls this only
            // when its manager holds no fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }


}
