/*
 * Checks that saving time machine forecasts for one place on 31 successive days leaves only 15
 * rows in tm_forecasts.
 */
package com.pa.auroracast.data;

import android.database.DatabaseUtils;
import android.zetterstrom.com.forecast.models.Forecast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void theThirtyFirstTimeMachineForecastTrimsThatTableToTheLatest15() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // A forecast holding only a time zone is enough for the save to run.
        Forecast forecast = new Gson().fromJson("{\"timezone\":\"Europe/Oslo\"}", Forecast.class);
        for (int day = 0; day < 31; day++) {
            // The L suffix keeps the product in long arithmetic: 30 times 86400000 is 2592000000,
            // past the int limit of 2147483647.
            helper.saveTimeMachineForecast(new LatLng(69.65, 18.96), forecast, System.currentTimeMillis() + day * 86400000L);
        }
        assertEquals(15, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "tm_forecasts"));
        helper.close();
    }
}
