/*
 * Robolectric tests for the alerts list and two image screens. Each test first puts canned answers
 * in the ServedData rule, then starts an activity and waits until its views are filled. The alert
 * test serves seven alerts and checks that only the five newest appear, newest first. It then
 * replaces the answer, waits past the one-second freshness window and triggers a pull. Finally it
 * stops the server and checks that a failing pull shows the download error toast and keeps the
 * list. The image tests serve a small PNG under every path a screen loads and wait until the image
 * views hold drawables.
 */
package com.pa.auroracast.swpcAlerts;

import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pa.auroracast.R;
import com.pa.auroracast.ServedData;
import com.pa.auroracast.ui.SOHOSunDataActivity;
import com.pa.auroracast.ui.SimpleAuroraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataScreensTest {

    @Rule
    public ServedData served = new ServedData();

    /**
     * Builds one alert as a JSON object whose message is "Message " plus the id, which the refresh
     * check reads back.
     */
    static String alert(String id, String time) {
        return "{\"product_id\":\"" + id + "\",\"issue_datetime\":\"" + time + "\",\"message\":\"Message " + id + "\"}";
    }

    /**
     * Reads a row's text by creating a fresh holder of view type 0 and binding the position to it,
     * so the result does not depend on which rows the list has laid out.
     */
    static String row(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFiveNewestAlertsAndAPullLoadsThemAgain() throws Exception {
        StringBuilder alerts = new StringBuilder("[");
        // Days 10 to 16 give seven alerts in rising time, with a comma before every one but the
        // first; keeping the five newest, newest first, puts A16 at position 0 and A12 at position
        // 4.
        for (int day = 10; day <= 16; day++) {
            alerts.append(day > 10 ? "," : "").append(alert("A" + day, "2026-12-" + day + " 12:00:00.000"));
        }
        served.write("services.swpc.noaa.gov/products/alerts.json", alerts.append("]").toString());
        SwpcAlertsActivity activity = Robolectric.buildActivity(SwpcAlertsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        // The assertions below call getAdapter(), so they must wait until an adapter has been
        // attached.
        ServedData.await(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("A16", row(list, 0, R.id.product_id));
        assertEquals("A12", row(list, 4, R.id.product_id));

        // From here on only B1 is served, so a list of one row proves the pull fetched again
        // instead of keeping the first answer.
        served.write("services.swpc.noaa.gov/products/alerts.json", "[" + alert("B1", "2026-12-17 08:00:00.000") + "]");
        Thread.sleep(1100); // the answers count as fresh for one second
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // Sets the spinner as a user's pull would before calling refreshItems directly.
        refresh.setRefreshing(true);
        activity.refreshItems();
        ServedData.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("B1", row(list, 0, R.id.product_id));
        assertEquals("Message B1", row(list, 0, R.id.message));

        // With nothing answering, the pull ends, says so and keeps the list.
        dataserver.DataServer.stop();
        // Waits past the freshness window again so this pull really asks the stopped server and
        // fails.
        Thread.sleep(1100);
        refresh.setRefreshing(true);
        activity.refreshItems();
        // The spinner being cleared marks the end of the failed pull; only then are the toast and
        // the kept row checked.
        ServedData.await(() -> !refresh.isRefreshing());
        assertEquals(activity.getString(R.string.download_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Encodes a blank 8 by 8 ARGB bitmap as PNG; these bytes are the decodable image served for
     * every picture and map tile in the tests.
     */
    public static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void theStaticAuroraMapsLoadTheirServedImages() throws Exception {
        served.write("services.swpc.noaa.gov/images/aurora-forecast-northern-hemisphere.jpg", png());
        served.write("services.swpc.noaa.gov/images/aurora-forecast-southern-hemisphere.jpg", png());
        SimpleAuroraActivity activity = Robolectric.buildActivity(SimpleAuroraActivity.class).setup().get();
        ImageView north = activity.findViewById(R.id.image_northern);
        ImageView south = activity.findViewById(R.id.image_southern);
        // There is no assertion beyond the wait: the test passes once both maps hold a drawable.
        ServedData.await(() -> north.getDrawable() != null && south.getDrawable() != null);
    }

    @Test
    public void theSohoScreenLoadsItsServedImages() throws Exception {
        // Six image kinds, each served under its own 512 path; only the first and last views are
        // checked.
        for (String kind : new String[]{"c2", "c3", "eit_304", "eit_195", "eit_171", "eit_284"}) {
            served.write("sohowww.nascom.nasa.gov/data/realtime/" + kind + "/512/latest.jpg", png());
        }
        SOHOSunDataActivity activity = Robolectric.buildActivity(SOHOSunDataActivity.class).setup().get();
        ImageView c2 = activity.findViewById(R.id.lasco_c2_static);
        ImageView eit284 = activity.findViewById(R.id.eit_284a_static);
        ServedData.await(() -> c2.getDrawable() != null && eit284.getDrawable() != null);
    }
}
