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
                for (int i = 0; i < hotCells.length; i += 3) {
                    if (hotCells[i] == row && hotCells[i + 1] == col) value = hotCells[i + 2];
                }
                grid.append("   ").append(value);
            }
            grid.append('\n');
        }
        return grid.toString();
    }

    /** What LoadWingKpTask hands its listener: the text, or "error". */
    static String loadWingKp() throws InterruptedException {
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
    public void bestLocationsComeFromTheServedGridOverHttps() throws Exception {
        served.write("services.swpc.noaa.gov/text/aurora-nowcast-map.txt", nowcastGrid(400, 10, 90, 100, 500, 60));
        AtomicReference<List<AuroraLocation>> got = new AtomicReference<>();
        AtomicReference<Boolean> failed = new AtomicReference<>(false);
        new GetBestAuroraLocations(new GetBestAuroraLocations.Listener() {
            public void onSuccess(List<AuroraLocation> locations) { got.set(locations); }
            public void onError() { failed.set(true); }
        }).execute();
        ServedData.await(() -> got.get() != null || failed.get());
        assertEquals(2, got.get().size());
        assertEquals(90, (int) got.get().get(0).getProbability());
    }

    @Test
    public void aMissingFileRunsTheErrorPath() throws Exception {
        assertEquals("error", loadWingKp());
    }
}
