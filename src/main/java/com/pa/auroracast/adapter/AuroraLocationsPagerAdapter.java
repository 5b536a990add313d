/*
 * Supplies a two-page pager with a "Popular locations" page at position 0 and a "Best locations"
 * page at position 1. Each page's fragment is created the first time that position is requested.
 * The same instance is then handed back on later requests, and the page titles follow the same
 * position numbering.
 */
package com.pa.auroracast.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pa.auroracast.fragment.BestAuroraLocationsFragment;
import com.pa.auroracast.fragment.PopularAuroraLocationsFragment;

public class AuroraLocationsPagerAdapter extends FragmentPagerAdapter {

    /**
     * These cached fragments are filled lazily by getItem, and stay null until their page is first
     * requested.
     */
    private PopularAuroraLocationsFragment popularAuroraLocationsFragment;
    private BestAuroraLocationsFragment bestAuroraLocationsFragment;

    public AuroraLocationsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 map to a fragment, matching the count of 2 returned by getCount.
        if (position == 0) {
            if (popularAuroraLocationsFragment == null) {
                popularAuroraLocationsFragment = new PopularAuroraLocationsFragment();
            }
            return popularAuroraLocationsFragment;
        } else if (position == 1) {
            if (bestAuroraLocationsFragment == null) {
                bestAuroraLocationsFragment = new BestAuroraLocationsFragment();
            }
            return bestAuroraLocationsFragment;
        } else {
            // Positions outside 0 to 1 yield null here and in getPageTitle.
            return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Popular locations";
        } else if (position == 1) {
            return "Best locations";
        } else {
            return null;
        }
    }
}
