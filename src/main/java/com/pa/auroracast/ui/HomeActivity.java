package com.pa.auroracast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.pa.auroracast.R;
import com.pa.auroracast.apiv2.HomeFragmentFourT;
import com.pa.auroracast.apiv2.HomeFragmentOneT;
import com.pa.auroracast.apiv2.HomeFragmentTwoT;
import com.pa.auroracast.apiv2.PngImageFullScreenActivity;
import com.pa.auroracast.baseclass.BaseHomeActivity;
import com.pa.auroracast.fragment.MoreAppsFragment;
import com.pa.auroracast.swpcAlerts.SwpcAlertsActivity;
import com.pa.auroracast.util.AppPrefs;

/**
 * The home screen: the four tabs of HomeContentFragment under a pull-to-refresh that only the
 * first tab allows, and a menu to the screens nothing else opens.
 */
public class HomeActivity extends BaseHomeActivity implements HomeFragmentOneT.OnFragmentInteractionListener,
        HomeFragmentTwoT.OnFragmentInteractionListener, HomeFragmentFourT.OnFragmentFourInteractionListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeContentFragment homeContentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        homeContentFragment = new HomeContentFragment();
        // PngImageFullScreenActivity counts the tabs from 1; the pager counts from 0.
        int tabSelected = getIntent().getIntExtra("TAB_SELECTED", 0);
        if (tabSelected > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("SELECT_TAB", tabSelected - 1);
            homeContentFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, homeContentFragment).commit();

        swipeRefreshLayout = findViewById(R.id.home_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (!new AppPrefs(this).isSwipeRefreshRequired()) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Recreating the tabs' views makes tab one load its data again.
            getSupportFragmentManager().beginTransaction().detach(homeContentFragment).attach(homeContentFragment).commit();
        });
    }

    @Override
    public FragmentManager getBaseFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public Fragment getFragment() {
        return homeContentFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_pick_location:
                startActivity(new Intent(this, PickLocationActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_swpc_alerts:
                startActivity(new Intent(this, SwpcAlertsActivity.class));
                return true;
            case R.id.action_more_apps:
                getSupportFragmentManager().beginTransaction().replace(R.id.home_container, new MoreAppsFragment())
                        .addToBackStack(null).commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFragmentOneTInteraction() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFragmentInteraction(String url) {
        openImage(url, "2");
    }

    @Override
    public void onFragmentFourInteraction(String url) {
        openImage(url, "4");
    }

    /**
     * An empty url is the placeholder of a Pro image, so it offers the upgrade instead.
     */
    private void openImage(String url, String tabTitle) {
        if (url.isEmpty()) {
            startActivity(new Intent(this, UpgradeNowActivity.class));
            return;
        }
        Intent intent = new Intent(this, PngImageFullScreenActivity.class);
        intent.putExtra("IMAGE_PATH", url);
        intent.putExtra("TAB_TITLE", tabTitle);
        startActivity(intent);
    }
}
