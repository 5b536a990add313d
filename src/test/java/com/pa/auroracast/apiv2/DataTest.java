/*
 * Robolectric tests that parse the v2 answers into Data and read the nowcast grid through
 * AuroraLayer. COMMON is one full answer that other tests reuse, changed by string replacement to
 * build the case each one needs.
 */
package com.pa.auroracast.apiv2;

import com.pa.auroracast.auroramodel.AuroraLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Values are quoted strings; the Kp of 5.33 lies above 4 and below 6, the two thresholds the
     * alert tests use.
     */
    public static final String COMMON = "{\"kp:current\":{\"value\":\"5.33\"},\"nowcast:local\":{\"value\":\"42\"},"
            + "\"bz\":{\"value\":\"-7.1\"},\"bt\":{\"value\":\"9\"},\"density\":{\"value\":\"3.2\"},\"speed\":{\"value\":\"512\"},"
            + "\"nowcast:highest\":{\"value\":\"88\",\"lat\":\"65.5\",\"long\":\"-147.7\"},"
            + "\"weather\":[{\"cloud\":\"20\",\"temperature\":\"-3\",\"rain\":\"0\",\"fog\":\"1\",\"wind\":{\"speed\":\"4\"},"
            + "\"sun\":{\"sunrise\":\"2026-12-16T09:05:00\",\"sunset\":\"2026-12-16T13:30:00\"},"
            + "\"moon\":{\"moonrise\":\"2026-12-16T11:00:00\",\"moonset\":\"2026-12-16T20:00:00\",\"phase\":\"0.4\"}}]}";

    @Test
    public void readsTheValuesTabOneShows() {
        Data data = new Data(COMMON);
        // The getters read what processResponse stored, so it runs first.
        data.processResponse();
        assertEquals("5.33", data.getKpValue());
        assertEquals("42", data.getAuroraVisibilityChance());
        assertEquals("-7.1", data.getBzValue());
        assertEquals("512", data.getSpeedValue());
        assertEquals("88", data.getHighestVisibilityValue());
        // Cloud cover comes back with a space and a percent sign added, so 20 becomes 20 %.
        assertEquals("20 %", data.getCloudCover());
    }

    @Test
    public void weatherValuesThatAreNotNumbersStayNotAvailable() {
        // A null rain, a non-numeric fog and a null moon phase each leave only their own field at
        // N/A; the parse still succeeds and the other fields still fill.
        Data data = new Data(COMMON.replace("\"rain\":\"0\"", "\"rain\":null").replace("\"fog\":\"1\"", "\"fog\":\"x\"")
                .replace("\"phase\":\"0.4\"", "\"phase\":null"));
        assertTrue(data.processResponse());
        assertTrue(data.processWeatherWidget());
        assertEquals("N/A", data.getRain());
        assertEquals("N/A", data.getFog());
        assertEquals("N/A", data.getMoonPhase());
        assertEquals("-3", data.getTemperature());
    }

    @Test
    public void aNonJsonAnswerFailsAndKeepsNotAvailable() {
        Data data = new Data("Server down");
        // N/A is what the getters give before any value is parsed, so a failed parse leaves that
        // default in place.
        assertFalse(data.processAuroraWidget());
        assertEquals("N/A", data.getKpValue());
    }

    @Test
    public void auroraLayerGivesTheNearestCellOfTheNowcastGrid() {
        StringBuilder grid = new StringBuilder("# header\n");
        for (int row = 0; row < 512; row++) {
            // Every cell is 0 except row 400, column 10, so any other cell the lookup lands on
            // returns 0.
            for (int col = 0; col < 1024; col++) grid.append(row == 400 && col == 10 ? "77 " : "0 ");
            grid.append('\n');
        }
        AuroraLayer layer = new AuroraLayer();
        layer.parse(grid.toString());
        // Row 400 lies at (400 - 256) * 180 / 512 = 50.625 degrees; column 10 at 200 + 3.28.
        assertEquals(77, layer.getIntensity(50.625, 203.2846715));
        // A point far from the one hot cell reads an empty cell.
        assertEquals(0, layer.getIntensity(-40.0, 250.0));
    }
}
