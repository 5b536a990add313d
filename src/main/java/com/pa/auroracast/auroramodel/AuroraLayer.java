/*
 * Loads a text grid of aurora values into a static 1024 by 512 array and reads it back either as a
 * list of positioned points or as the value nearest a coordinate. Call parse first; until then
 * every cell reads 0. Because the grid is static, all instances share it, and a later parse
 * overwrites only the cells it reaches.
 */
package com.pa.auroracast.auroramodel;

import android.support.v4.util.Pair;
import android.util.Log;

import java.util.ArrayList;

public class AuroraLayer {

    static final String LOG_TAG = "AuroraLayer";
    /**
     * Indexed [column][row][0]; the last dimension holds one slot.
     */
    private static int aurora_prob[][][] = new int[1024][512][1];

    /**
     * The k-th number on the n-th line that does not start with # goes to column k, row n. Empty
     * tokens from repeated spaces are dropped, and a blank line still counts as a row. More than
     * 1024 numbers on a line or more than 512 rows overflows the array.
     */
    public void parse(String data) {
        Log.i(LOG_TAG, "parsing auroroa intensities");

        String[] linenreadings = data.split("\n");
        int i = 0;
        for (String linereadings : linenreadings) {
            String trimmed = linereadings.trim();
            if (!trimmed.startsWith("#")) {
                String[] readings = trimmed.split(" ");
                int j = 0;
                for (String reading : readings) {
                    String trim1 = reading.trim();
                    if (!trim1.isEmpty()) {
                        aurora_prob[j][i][0] = Integer.parseInt(trim1);
                        j++;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Column 0 gives longitude 200 and column 1023 about 536.02; each row steps 0.3515625 degrees,
     * so j = 0 gives -90 and j = 256 gives 0.
     */
    public Pair<Double, Double> LatLonfromIJ(int i, int j) {
        double lat = 0, lng = 0;

        lng = 200 - i * -0.32846715;

        if (j >= 0 && j < 256) {
            lat = -90 + j * (180. / 512);
        } else if (j >= 256 && j < 512) {
            lat = (j - 256) * (180. / 512);
        } else {
            // Out-of-grid rows map to no position
            return Pair.create(-0.0, -0.0);
        }
        return Pair.create(lat, lng);
    }

    /**
     * Builds 524288 points, one column at a time; a raw 50 gives v = 128.
     */
    public ArrayList<AuroraPoint> getValues() {
        ArrayList<AuroraPoint> Intensities = new ArrayList<>();
        for (int i = 0; i < 1024; i++) {
            for (int j = 0; j < 512; j++) {
                Pair<Double, Double> latLng = LatLonfromIJ(i, j);
                AuroraPoint point = new AuroraPoint();
                point.lat = latLng.first;
                point.lon = latLng.second;
                point.x = i;
                point.y = j;
                // Scale the 0-100 probability to a 0-256 range
                point.v = (int) (aurora_prob[i][j][0] * 256.0 / 100);
                point.initial_v = aurora_prob[i][j][0];
                Intensities.add(point);
            }
        }
        return Intensities;
    }

    /**
     * Brute-force search for the nearest cell, keeping the first one on ties; a longitude of 10
     * becomes 370, whose nearest column is 518.
     */
    public int getIntensity(Double Latitude, Double Longitude) {
        // The grid's longitudes run from 200 on, so a longitude below that is taken one turn on.
        if (Longitude < 200) Longitude += 360;
        ArrayList<AuroraPoint> Intensities = new ArrayList<>();
        int intensity = 0;
        Double distance = Double.MAX_VALUE;
        for (int i = 0; i < 1024; i++) {
            for (int j = 0; j < 512; j++) {
                Pair<Double, Double> latLng = LatLonfromIJ(i, j);
                Double latitude = latLng.first;
                Double longitude = latLng.second;
                // Squared difference in raw degrees. Skipping the square root keeps the same
                // ordering.
                Double thisDistance = (Latitude - latitude) * (Latitude - latitude) + ((Longitude - longitude) * (Longitude - longitude));
                if (thisDistance < distance) {
                    intensity = aurora_prob[i][j][0];
                    distance = thisDistance;
                }
            }
        }
        return intensity;

    }
}
