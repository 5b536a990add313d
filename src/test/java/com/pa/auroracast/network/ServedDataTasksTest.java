/*
 * Robolectric tests that run the app's download tasks against files from the stub server and check
 * what their listeners receive. nowcastGrid builds a full grid with chosen hot cells and is reused
 * by the location and alert tests. loadWingKp and bestLocations turn a task's callbacks into one
 * value after waiting on the main looper.
 */
package com.pa.auroracast.network;

import com.pa.auroracast.ServedData;
import com.pa.auroracast.model.AuroraLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServedDataTasksTest {

    @Rule
    public ServedData served = new ServedData();

    /** The nowcast grid as SWPC writes it: 512 rows of 1024 values, each row led by blanks. */
    public static String nowcastGrid(int... hotCells) {
        StringBuilder grid = new StringBuilder("# Product: Ovation Aurora Short Term Forecast\n");
        for (int row = 0; row < 512; row++) {
            for (int col = 0; col < 1024; col++) {
                int value = 0;
                // hotCells is read as triples of row, column and value; a later triple for the
                // same cell overwrites an earlier one, and an unmatched cell stays 0.
                for (int i = 0; i < hotCells.length; i += 3) {
                    if (hotCells[i] == row && hotCells[i + 1] == col) value = hotCells[i + 2];
                }
                // Every value, the first included, is led by three spaces, so each row begins with
                // blanks.
                grid.append("   ").append(value);
            }
            grid.append('\n');
        }
        return grid.toString();
    }

    /** What LoadWingKpTask hands its listener: the text, or "error". */
    static String loadWingKp() throws InterruptedException {
        // The AtomicReference carries the result from the callback to the test thread; it stays
        // null until either callback runs.
        AtomicReference<String> got = new AtomicReference<>();
        new LoadWingKpTask(new LoadWingKpTask.Listener() {
            public void onInfoUpdated(String data) { got.set(data); }
            public void onError() { got.set("error"); }
        }).execute();
        ServedData.await(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void wingKpTaskDeliversTheServedText() throws Exception {
        served.write("services.swpc.noaa.gov/text/wing-kp.txt", "2026 12 15 2100 5.33\n");
        assertTrue(loadWingKp().contains("2026 12 15 2100 5.33"));
    }

    @Test
    public void downloadTextTaskFetchesAUrlWithAnEscapedCharacter() throws Exception {
        // The stored file name keeps the literal %20 of the requested URL.
        served.write("services.swpc.noaa.gov/text/3-day%20forecast.txt", "Kp 5\n");
        AtomicReference<String> got = new AtomicReference<>();
        new DownloadTextTask(new DownloadTextTask.Listener() {
            public void onDownloaded(String data) { got.set(data); }
            public void onDownloadError() { got.set("error"); }
        }).execute("http://services.swpc.noaa.gov/text/3-day%20forecast.txt");
        ServedData.await(() -> got.get() != null);
        assertEquals("Kp 5\n", got.get());
    }

    @Test
    public void bestLocationsComeFromTheServedGridOverHttps() throws Exception {
        served.write("services.swpc.noaa.gov/text/aurora-nowcast-map.txt", nowcastGrid(400, 10, 90, 100, 500, 60));
        List<AuroraLocation> found = bestLocations();
        assertEquals(2, found.size());
        assertEquals(90, (int) found.get(0).getProbability());
        // Rows that start with their first value, with no blank before it, read the same.
        served.write("services.swpc.noaa.gov/text/aurora-nowcast-map.txt", nowcastGrid(400, 10, 90, 100, 500, 60).replace("\n   ", "\n"));
        // The first location's latitude must match the spaced grid exactly, so dropping the
        // leading blanks may not move the strongest cell.
        assertEquals(found.get(0).getLat(), bestLocations().get(0).getLat(), 0);
    }

    private static List<AuroraLocation> bestLocations() throws InterruptedException {
        AtomicReference<List<AuroraLocation>> got = new AtomicReference<>();
        // The error flag ends the wait too; bestLocations then returns null, and the caller's size
        // check fails.
        AtomicReference<Boolean> failed = new AtomicReference<>(false);
        new GetBestAuroraLocations(new GetBestAuroraLocations.Listener() {
            public void onSuccess(List<AuroraLocation> locations) { got.set(locations); }
            public void onError() { failed.set(true); }
        }).execute();
        ServedData.await(() -> got.get() != null || failed.get());
        return got.get();
    }

    @Test
    public void aMissingFileRunsTheErrorPathAlsoAfterAnotherUrlAnswered() throws Exception {
        served.write("services.swpc.noaa.gov/text/aurora-nowcast-map.txt", "0 0\n");
        // A fetch of another URL succeeds first, so the test checks that the missing wing-kp file
        // still reaches onError after it.
        assertEquals("0 0\n", new com.pa.auroracast.helper.HTTPDataHandler().GetHTTPData("http://services.swpc.noaa.gov/text/aurora-nowcast-map.txt"));
        assertEquals("error", loadWingKp());
    }
}
