/*
 * Turns a JSON array of alert objects into a list of Swpc records, keeping only those dated at or
 * after the moment the instance was created. The constructor fixes that reference moment in UTC.
 * processResponse parses the text, and setValue rebuilds swpcArrayList, calling
 * getLatestUpdatedItem to test each date. getLatestItems returns the list object itself, which
 * holds entries only after processResponse has succeeded.
 */
package com.pa.auroracast.apiv2;

import android.util.Log;

import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.model.Swpc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWPCAlert {
    private final String response;
    private final String NAVALUE = "N/A";
    /**
     * Captured once in the constructor, so every entry in one run is compared with the same
     * instant, however long parsing takes.
     */
    private Calendar mCurrentDate;
    private ArrayList<Swpc> swpcArrayList;

    /**
     * instance constructor
     *
     * @param response to be processed
     */
    public SWPCAlert(String response) {
        swpcArrayList = new ArrayList<>();
        this.response = response;
        mCurrentDate = Calendar.getInstance();
        mCurrentDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.e("getLatestUpdatedItem::", "currentDate:" + mCurrentDate.getTime());

    }

    /**
     * Processes response from Volley by creating JSONArray from it
     */
    public boolean processResponse() {
        try {
            //Convert result input into JSONArray.
            JSONArray data = new JSONArray(response);
            setValue(data);
            // True means the text was a JSON array. Entries dropped for missing fields or old
            // dates still count as success, and an empty array yields an empty list.
            return true;
        } catch (JSONException e) {
            Log.e("Data::", "JSONException:" + e.getMessage());
        }
        return false;
    }

    /**
     * Fills the list only after the date check, so the other fields are read only for entries that
     * pass it.
     */
    private void setValue(JSONArray responseArray) {
        // Cleared first, so a second call replaces the list instead of appending to it.
        swpcArrayList.clear();//clearing previous data
        if (responseArray.length() > 0) {//checking for non empty response
            for (int i = 0; i < responseArray.length(); i++) {
                String date = null, product_id, serial, parent_serial, message, expires_at, requestDate;
                boolean active;
                try {
                    JSONObject currentObject = responseArray.getJSONObject(i);
                    try {
                        date = currentObject.getString(ConstantValues.date);
                    } catch (JSONException e) {
                        Log.e("date::", "JSONException:" + e.getMessage());
                    }
                    // Entries without a date are skipped before any other field is read.
                    if (date != null) {
                        if (getLatestUpdatedItem(date)) {
                            try {
                                // All eight fields are required. If any is missing, or active is
                                // not a boolean, the getter throws and only this entry is dropped.
                                product_id = currentObject.getString(ConstantValues.product_id);
                                serial = currentObject.getString(ConstantValues.serial);
                                parent_serial = currentObject.getString(ConstantValues.parent_serial);
                                message = currentObject.getString(ConstantValues.message);
                                expires_at = currentObject.getString(ConstantValues.expires_at);
                                active = currentObject.getBoolean(ConstantValues.active);
                                date = currentObject.getString(ConstantValues.date);
                                requestDate = currentObject.getString(ConstantValues.request_date);
                                Swpc swpc = new Swpc(product_id, serial, parent_serial, message, expires_at, active, date, requestDate);
                                swpcArrayList.add(swpc);
                            } catch (JSONException e) {
                                Log.e("ApiFromat::", "JSONException:" + e.getMessage());
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("currentObject::", "JSONException:" + e.getMessage());
                }
            }
        }
    }

    /**
     * returning swpcArrayList
     *
     * @return swpcArrayList
     */
    public ArrayList<Swpc> getLatestItems() {
        return swpcArrayList;
    }

    /**
     * checking to see if the swpc date is not before the current date
     *
     * @param date
     * @return true if swpc date is equal to or after the current date, else false
     */
    private boolean getLatestUpdatedItem(String date) {
        // Drops everything from the first "+" and removes the "T", so a value shaped like
        // yyyy-MM-ddTHH:mm:ss+hh:mm becomes yyyy-MM-ddHH:mm:ss and is read as UTC with the offset
        // ignored. parse reads only as much as the pattern needs, so extra text after the seconds
        // is ignored.
        String[] dateParts = date.split("\\+");
        String date_without_TSeparator = dateParts[0].replace("T", "");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Returns a Date object set to the specified String
        try {
            Date dateFromDate = simpleDateFormat.parse(date_without_TSeparator);
            // Formatting and reparsing the reference time with the same pattern drops its
            // milliseconds. An alert stamped in the same second as the reference therefore
            // compares equal and is kept.
            Date currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date(mCurrentDate.getTimeInMillis())));
            Log.e("getLatestUpdatedItem::", "date1:" + dateFromDate.getTime());
            Log.e("getLatestUpdatedItem::", "date2:" + currentDate.getTime());
            // An equal or later date passes. An earlier date returns false, and so does any date
            // that fails to parse.
            if (dateFromDate.compareTo(currentDate) >= 0) {
                Log.e("getLatestUpdatedItem::", "True");
                return true;
            } else {
                Log.e("getLatestUpdatedItem::" + date_without_TSeparator + ":", "False");
            }
        } catch (ParseException e) {
            Log.e("getLatestUpdatedItem::", "ParseException:" + e.getMessage());
        }
        return false;
    }
}
