/*
 * Downloads the aurora nowcast grid text, keeps every nonzero cell, and picks up to ten of the
 * strongest cells that lie at least 40 degrees apart, reporting them as AuroraLocation objects.
 * doInBackground reads data lines into a fixed 512-row buffer and parses each row into 1024
 * integers keyed as "row,column". It then sorts the entries by descending value and greedily
 * accepts each one unless it falls near an already accepted cell. Results accumulate in
 * bestAuroraLocations, which onPostExecute hands to the Listener only when the whole parse
 * returned true.
 */
package com.pa.auroracast.network;

import android.os.AsyncTask;

import com.pa.auroracast.model.AuroraLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GetBestAuroraLocations extends AsyncTask<Void, Void, Boolean> {

    private static final String BEST_LOCATIONS_URL = "https://services.swpc.noaa.gov/text/aurora-nowcast-map.txt";

    /**
     * Degrees per grid cell, 360/1024 ≈ 0.3516; getLat and getLng both scale by it, so row 256
     * maps to 256 × 0.3516 − 90 = 0 latitude.
     */
    private double STEP = 360. / 1024.;
    private static final int MIN_DISTANCE_IN_DEGREES = 40;

    private List<AuroraLocation> bestAuroraLocations = new ArrayList<>();

    private Listener listener;

    public GetBestAuroraLocations(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        BufferedReader bufferedReader;
        String text;

        // Holds exactly 512 data rows; a 513th non-comment line throws inside the try below, and
        // the task returns false.
        String[] arr = new String[512];

        try {
            URL url = new URL(BEST_LOCATIONS_URL);
            bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));

            int counter = 0;
            while ((text = bufferedReader.readLine()) != null) {
                // Any line containing # anywhere is treated as a header line and skipped, so it
                // never takes a row slot.
                if (text.contains("#")) continue;
                arr[counter] = text;
                ++counter;
            }

            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        HashMap<String, Integer> locationMap = new HashMap<>();

        for (int j = 0; j < 512; ++j) {
            // Fewer than 512 data lines leave a null slot here, which fails the whole task.
            if (arr[j] == null)
                return false;

            // Leading blanks are trimmed, so token 0 is the first cell whether or not the row
            // starts with whitespace; columns still count from 1.
            String[] locations = arr[j].trim().split("\\s+");

            // Tokens past the 1024th are ignored, while a shorter row fails the task.
            if (locations.length < 1024)
                return false;

            // The column i runs from 1 to 1024, so keys hold a one-based column but a zero-based
            // row; getLng(1024) = 1024 × 0.3516 − 180 = 180.
            for (int i = 1; i <= 1024; ++i) {
                int location = Integer.parseInt(locations[i - 1]);

                if (location != 0) {
                    // Zero cells are dropped, so the map only holds candidates; for example, the
                    // cell at row 10, column 5 becomes key "10,5".
                    locationMap.put(j + "," + i, location);
                }
            }

        }


        List<Map.Entry<String, Integer>> list = new LinkedList<>(locationMap.entrySet());

        // Sorts by highest intensity first; the sort is stable, so equal values keep the HashMap's
        // iteration order, which is unspecified.
        Collections.sort(list, (o1, o2) -> {
            if (o1.getValue() > o2.getValue())
                return -1;
            else if (o1.getValue() < o2.getValue())
                return 1;
            else
                return 0;
        });

        // Keys already accepted; used only for the distance test against later candidates.
        Map<String, Integer> map2 = new HashMap<>();
        for (Map.Entry<String, Integer> locationca : list) {

            String[] tempLocations = locationca.getKey().split(",");
            double latitude = getLat(Integer.parseInt(tempLocations[0]));
            double longitude = getLng(Integer.parseInt(tempLocations[1]));

            boolean isTooCloseToSelected = false;

            for (Map.Entry<String, Integer> entry : map2.entrySet()) {
                String[] selectedLocations = entry.getKey().split(",");
                double selectedLat = getLat(Integer.parseInt(selectedLocations[0]));
                double selectedLng = getLng(Integer.parseInt(selectedLocations[1]));

                // Euclidean distance in degree units on the flat latitude and longitude grid; two
                // cells 30 degrees apart on both axes are √1800 ≈ 42.4 apart, so both are kept.
                double dist = distance(
                        latitude,
                        longitude,
                        selectedLat,
                        selectedLng
                );
                if (dist < MIN_DISTANCE_IN_DEGREES) {
                    isTooCloseToSelected = true;
                    break;
                }
            }
            if (isTooCloseToSelected) continue;
            else {
                map2.put(locationca.getKey(), locationca.getValue());
                bestAuroraLocations.add(new AuroraLocation(latitude, longitude, locationca.getValue()));
                // Stops after ten accepted cells; fewer come back when the grid runs out of
                // nonzero cells that are far enough apart.
                if (map2.size() >= 10) break;
            }

        }


        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success)
            listener.onSuccess(bestAuroraLocations);
        else
            listener.onError();
    }

    /**
     * Converts a row index to latitude: row 0 gives −90 and row 512 gives 90.
     */
    private double getLat(int lat) {
        return lat * STEP - 90;
    }

    /**
     * Converts a one-based column to longitude: column 512 gives 0 and column 1 gives about
     * −179.65.
     */
    private double getLng(int lng) {
        return lng * STEP - 180;
    }

    private double distance(double lat1, double lng1, double lat2, double lng2) {
        return Math.sqrt(Math.pow(lat1 - lat2, 2) + Math.pow(lng1 - lng2, 2));
    }

    public interface Listener {

        void onSuccess(List<AuroraLocation> auroraLocationList);

        void onError();
    }

}
