/*
 * Parses one JSON response into five image lists, driven by the descriptor list
 * ConstantValues.tabFourImageJOArrayList. processResponse walks the descriptors not marked skip
 * and calls getItem for each. getItem looks up the matching object and keeps it only if its date
 * is within 48 hours of now. It then files the URL into one list by the first category it
 * recognises. getTabFourImageArrayList concatenates the lists in a fixed order. No code here
 * clears the lists, so processResponse must run before the result is read, and running it twice
 * appends every entry again.
 */
package com.pa.auroracast.apiv2;

import android.util.Log;

import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.model.TabFourImage;
import com.pa.auroracast.model.TabFourImageJO;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Images {
    /**
     * Raw JSON text, parsed only when processResponse is called.
     */
    private String response;
    private ArrayList<TabFourImage> tabFourCamImageArrayList, tabFourSatelliteImageArrayList,
            tabFourMapImageArrayList, tabFourChartImageArrayList, tabFourChartImageAuroraArrayList;

    public Images(String response) {
        this.response = response;
        tabFourCamImageArrayList = new ArrayList<>();
        tabFourSatelliteImageArrayList = new ArrayList<>();
        tabFourMapImageArrayList = new ArrayList<>();
        tabFourChartImageArrayList = new ArrayList<>();
        tabFourChartImageAuroraArrayList = new ArrayList<>();
    }

    /**
     * Returns false only when the response itself is not a JSON object. getItem logs failures
     * inside single entries, and those still yield true.
     */
    public boolean processResponse() {
        try {
            JSONObject responseObject = new JSONObject(response);
            ArrayList<TabFourImageJO> tabFourImageJOArrayList = ConstantValues.tabFourImageJOArrayList;
            for (int i = 0; i < tabFourImageJOArrayList.size(); i++) {
                if (!tabFourImageJOArrayList.get(i).isSkip()) {
                    Log.e("IAMMTP", "processResponse:" + tabFourImageJOArrayList.get(i).getJsonObjectTitle());
                    getItem(responseObject, tabFourImageJOArrayList.get(i));
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e("Images::", "JSONException:" + e.getMessage());
        }
        return false;
    }

    /**
     * Each nested try handles one missing field. A missing object, date, categories array or url
     * logs a message and drops only this entry.
     */
    private void getItem(JSONObject responseObject, TabFourImageJO tabFourImageJO) {
        try {
            JSONObject currentObject = responseObject.getJSONObject(tabFourImageJO.getJsonObjectTitle());
            String url = "";
            try {
                String date = currentObject.getString(ConstantValues.date);
                // Keeps the part before "T" and expects three dash-separated numbers: year, month,
                // day. Any other shape skips the entry without a log.
                String dateString = date.split("T")[0];
                String[] dateParts = dateString.split("-");
                if (dateParts.length == 3) {
                    int year = Integer.valueOf(dateParts[0]);
                    int month = Integer.valueOf(dateParts[1]);
                    int day = Integer.valueOf(dateParts[2]);
                    Calendar currentDate = Calendar.getInstance();
                    Log.e("IAMMTP ", "TIMECurrent" + currentDate.getTimeInMillis());
                    Calendar dateFromApi = Calendar.getInstance();
                    // Builds local midnight of the API day. The calendar starts at the current
                    // moment, so the time fields are zeroed and then the day, month and year come
                    // from the response.
                    dateFromApi.set(Calendar.HOUR_OF_DAY, 00);
                    dateFromApi.set(Calendar.MINUTE, 00);
                    dateFromApi.set(Calendar.SECOND, 00);
                    dateFromApi.set(Calendar.MILLISECOND, 00);
                    dateFromApi.set(Calendar.DAY_OF_MONTH, day);
                    dateFromApi.set(Calendar.MONTH, month - 1);
                    dateFromApi.set(Calendar.YEAR, year);
                    Log.e("IAMMTP ", "TIMEAPI" + dateFromApi.getTimeInMillis());
                    // The difference is absolute, so dates up to 48 hours ahead also pass. Example
                    // at 10:00 local time: yesterday's midnight is 34 hours back and passes, while
                    // the day before is 58 hours back, above 172,800,000 ms, and is dropped.
                    long diff = Math.abs(dateFromApi.getTimeInMillis() - currentDate.getTimeInMillis());
                    if (diff <= (48 * 3600 * 1000)) {
                        Log.e("IAMMTP ", "DIFF:IF:" + diff);
                        try {
                            JSONArray categoriesArray = currentObject.getJSONArray(ConstantValues.tabFourImagecategories);
                            try {
                                url = currentObject.getString(ConstantValues.url);
                                // The first category that matches one of the four known orders
                                // places the entry and ends the loop. Unrecognised categories are
                                // passed over.
                                for (int i = 0; i < categoriesArray.length(); i++) {
                                    boolean isFound = false;
                                    String categories_category = categoriesArray.getString(i);
                                    if (categories_category.equalsIgnoreCase(ConstantValues.tabFourImageOrderOne)) {
                                        tabFourCamImageArrayList.add(new TabFourImage(url, tabFourImageJO.getIsPaid()));
                                        isFound = true;
                                    } else if (categories_category.equalsIgnoreCase(ConstantValues.tabFourImageOrderTwo)) {
                                        tabFourSatelliteImageArrayList.add(new TabFourImage(url, tabFourImageJO.getIsPaid()));
                                        isFound = true;
                                    } else if (categories_category.equalsIgnoreCase(ConstantValues.tabFourImageOrderThree)) {
                                        tabFourMapImageArrayList.add(new TabFourImage(url, tabFourImageJO.getIsPaid()));
                                        isFound = true;
                                    } else if (categories_category.equalsIgnoreCase(ConstantValues.tabFourImageOrderFour)) {
                                        // When this is the first match, a sole category puts the
                                        // entry in tabFourChartImageArrayList. An array with more
                                        // elements puts it in tabFourChartImageAuroraArrayList
                                        // instead.
                                        if (categoriesArray.length() == 1) {
                                            Log.e("IAMMTP", "categories_category" + categories_category);
                                            tabFourChartImageArrayList.add(new TabFourImage(url, tabFourImageJO.getIsPaid()));
                                        } else {
                                            tabFourChartImageAuroraArrayList.add(new TabFourImage(url, tabFourImageJO.getIsPaid()));
                                        }
                                        isFound = true;
                                    }
                                    if (isFound)
                                        break;
                                }
                            } catch (JSONException e) {
                                Log.e("IAMMTP", "NO_URL" + e.getMessage());
                            }
                        } catch (JSONException e) {
                            Log.e("IAMMTP", "NO_CATEGORIES_ARRAY" + e.getMessage());
                        }
                    } else {
                        Log.e("IAMMTP ", "DIFF:IF:ELSE" + diff);
                    }
                }
            } catch (JSONException e) {
                Log.e("IAMMTP", "NO_DATE_STRING" + e.getMessage());
            }
        } catch (JSONException e) {
            Log.e("IAMMTP", "NO_JSON_OBJECT" + e.getMessage());
        }

    }

    /**
     * Builds a new list on each call, in the order tabFourCam, tabFourSatellite, tabFourMap,
     * tabFourChart, tabFourChartImageAurora. Within each group, entries keep the descriptor order.
     */
    public ArrayList<TabFourImage> getTabFourImageArrayList() {
        ArrayList<TabFourImage> tabFourImageArrayList = new ArrayList<>();
        tabFourImageArrayList.addAll(tabFourCamImageArrayList);
        tabFourImageArrayList.addAll(tabFourSatelliteImageArrayList);
        tabFourImageArrayList.addAll(tabFourMapImageArrayList);
        tabFourImageArrayList.addAll(tabFourChartImageArrayList);
        tabFourImageArrayList.addAll(tabFourChartImageAuroraArrayList);
        return tabFourImageArrayList;
    }
}
