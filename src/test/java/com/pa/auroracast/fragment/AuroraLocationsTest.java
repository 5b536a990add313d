/*
 * Robolectric tests for the aurora locations screen, a pager with a popular tab and a best tab,
 * each a list beside a map. Each test serves answer files through ServedData, builds the activity
 * and waits for the list adapter to fill. The helpers fetch a tab's list or map by pager index and
 * read a row's text by binding a new holder. Locations cached in Realm outlive a test, so tests
 * that depend on the served answer delete them first.
 */
package com.pa.auroracast.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.pa.auroracast.R;
import com.pa.auroracast.ServedData;
import com.pa.auroracast.network.ServedDataTasksTest;
import com.pa.auroracast.ui.AuroraLocationsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import com.pa.auroracast.model.AuroraLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuroraLocationsTest {

    @Rule
    public ServedData served = new ServedData();

    static final String LOCATIONS = "{\"0\":{\"id\":\"1\",\"lat\":69.65,\"lng\":18.96,\"name\":\"Tromsø\",\"subdivision\":\"Troms\",\"country\":\"Norway\"},"
            + "\"1\":{\"id\":\"2\",\"lat\":64.84,\"lng\":-147.72,\"name\":\"Fairbanks\",\"subdivision\":\"Alaska\",\"country\":\"USA\"},\"message\":\"ok\"}";

    /**
     * Takes the pager's child at that index as the page, so page 0 is the popular tab and page 1
     * the best tab only while the pager holds its children in that order.
     */
    static RecyclerView list(AuroraLocationsActivity activity, int page) {
        View tab = ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_aurora_locations)).getChildAt(page);
        return tab.findViewById(R.id.rv_best_aurora_locations);
    }

    static GoogleMap map(AuroraLocationsActivity activity, int page) throws InterruptedException {
        View tab = ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_aurora_locations)).getChildAt(page);
        // A one-element array lets the async callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) tab.findViewById(R.id.mv_best_aurora_locations)).getMapAsync(m -> map[0] = m);
        ServedData.await(() -> map[0] != null);
        return map[0];
    }

    static String row(RecyclerView list, int position, int id) {
        // A fresh holder of view type 0 is bound to the position, so a row can be read even when
        // it is not laid out on screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void thePopularTabListsTheServedPlacesWithTheirChanceAndCachesThem() throws Exception {
        Realm.getDefaultInstance().delete(AuroraLocation.class);
        served.write("api.auroras.live/v1/?type=locations", LOCATIONS);
        served.write("v2.api.auroras.live/nowcast", "{\"value\":37}");
        ActivityController<AuroraLocationsActivity> controller = Robolectric.buildActivity(AuroraLocationsActivity.class).setup();
        RecyclerView popular = list(controller.get(), 0);
        // The count and the chance are awaited together because the chance is filled in after the
        // list arrives; the last row is the one checked for it.
        ServedData.await(() -> popular.getAdapter() != null && popular.getAdapter().getItemCount() == 3
                && row(popular, 2, R.id.probability).equals("37%"));
        assertEquals("Troms, Norway", row(popular, 0, R.id.title));
        // The served answer names only two places, so the third row is not taken from it.
        assertEquals("Oslo, Norway", row(popular, 2, R.id.title));
        assertEquals(3, Realm.getDefaultInstance().where(AuroraLocation.class).findAll().size());
        GoogleMap map = map(controller.get(), 0);
        assertEquals(3, map.getMarkers().size());
        // A tap on a row moves the map to that place's marker.
        RecyclerView.ViewHolder fairbanks = popular.getAdapter().createViewHolder(popular, 0);
        popular.getAdapter().bindViewHolder(fairbanks, 1);
        fairbanks.itemView.performClick();
        assertEquals(-147.72, map.getCameraPosition().target.longitude, 0.001);

        // Within 30 minutes the cached list shows without asking the server.
        served.write("api.auroras.live/v1/?type=locations", "{}");
        controller.pause().stop().destroy();
        AuroraLocationsActivity again = Robolectric.buildActivity(AuroraLocationsActivity.class).setup().get();
        RecyclerView cached = list(again, 0);
        ServedData.await(() -> cached.getAdapter() != null);
        // The served answer is now empty, so three rows with the earlier 37% can only come from
        // the cache.
        assertEquals(3, cached.getAdapter().getItemCount());
        assertEquals("37%", row(cached, 0, R.id.probability));
    }

    @Test
    public void anAnswerWithoutAMessageIsListedAndCachedWhenEveryChanceFails() throws Exception {
        Realm.getDefaultInstance().delete(AuroraLocation.class);
        // Dropping the message key leaves only the two numbered places; no nowcast answer is
        // served, so each chance falls back to 0%.
        served.write("api.auroras.live/v1/?type=locations", LOCATIONS.replace(",\"message\":\"ok\"", ""));
        RecyclerView popular = list(Robolectric.buildActivity(AuroraLocationsActivity.class).setup().get(), 0);
        // Waits on the cache rather than on the adapter, since the rows are cached only after
        // every chance request has failed.
        ServedData.await(() -> Realm.getDefaultInstance().where(AuroraLocation.class).findAll().size() == 3);
        assertEquals(3, popular.getAdapter().getItemCount());
        assertEquals("0%", row(popular, 0, R.id.probability));
    }

    @Test
    public void theBestTabListsTheStrongestCellsFarApart() throws Exception {
        // Two strong cells 1.4 degrees apart count once; the third lies far from both.
        served.write("services.swpc.noaa.gov/text/aurora-nowcast-map.txt",
                ServedDataTasksTest.nowcastGrid(400, 100, 90, 404, 100, 80, 100, 600, 60));
        AuroraLocationsActivity activity = Robolectric.buildActivity(AuroraLocationsActivity.class).setup().get();
        RecyclerView best = list(activity, 1);
        ServedData.await(() -> best.getAdapter() != null);
        // Row 404 lies 4 × 180 / 512 ≈ 1.41 degrees from row 400 in the same column, close enough
        // to merge, so only 90 and 60 remain, strongest first.
        assertEquals(2, best.getAdapter().getItemCount());
        assertEquals("90%", row(best, 0, R.id.probability));
        assertEquals("60%", row(best, 1, R.id.probability));
        assertEquals(2, map(activity, 1).getMarkers().size());
    }

    @Test
    public void aMissingAnswerSaysTheDataCouldNotLoad() throws Exception {
        // With the cache empty and nothing served, the load fails and a toast reports it.
        Realm.getDefaultInstance().delete(AuroraLocation.class);
        Robolectric.buildActivity(AuroraLocationsActivity.class).setup();
        ServedData.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load data"));
    }
}
