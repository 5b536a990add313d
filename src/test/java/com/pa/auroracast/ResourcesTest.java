/*
 * Robolectric checks that the app's resources load: every layout inflates under the app theme, the
 * weather font asset opens, and the calendar assets yield events keyed by the date format passed
 * in.
 */
package com.pa.auroracast;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pa.auroracast.auroramodel.EventTypes;
import com.pa.auroracast.auroramodel.OtherEvents;
import com.pa.auroracast.helper.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // Wrapped in AppTheme so that layouts referring to theme attributes inflate as they would
        // inside an activity.
        Context context = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The app's own layouts; activity_pick_location holds a map fragment, so only an
        // activity inflates it (see the map tests).
        for (java.io.File file : new java.io.File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            if (name.equals("activity_pick_location")) continue;
            // A layout file with no matching R.layout field throws NoSuchFieldException here
            // rather than being skipped.
            int id = R.layout.class.getField(name).getInt(null);
            // Inflated against a throwaway parent without attaching, so the root's layout
            // parameters resolve.
            assertNotNull(name, LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }
    }

    @Test
    public void theWeatherFontLoads() {
        assertNotNull(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/weathericons-regular-webfont.ttf"));
    }

    @Test
    public void theCalendarAssetsGiveEvents() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The map's keys follow the format passed in, here year first, so the keys asserted below
        // must use the same pattern.
        Map<String, ArrayList<OtherEvents>> events = Utilities.getEvents(RuntimeEnvironment.getApplication(), day);
        assertEquals(EventTypes.LunarEclipse, events.get("2026-08-28").get(0).EventType);
        assertEquals(EventTypes.FullMoon, events.get("2026-12-24").get(0).EventType);
        List<OtherEvents> geminids = events.get("2026-12-14");
        assertEquals("Geminids - Peak", geminids.get(0).Type);
        assertTrue(events.containsKey("2026-12-05"));
    }
}
