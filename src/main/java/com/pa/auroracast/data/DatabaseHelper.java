/*
 * Caches weather forecasts and alert rows in a local SQLite database so that repeated requests for
 * nearby places can be served without a network call. Both save methods turn a Forecast into JSON
 * bytes with Gson and store them with the coordinates and the save time in milliseconds. The
 * lookup methods scan rows and return an open Cursor positioned on the first row whose stored
 * point lies within GlobalValues.LocationThresholdInMetres of the request, or null if none does.
 * Each forecast insert counts its table and, past a limit, calls cleanForecasts, which trims both
 * forecast tables. Alert rows are replaced as a whole on each save.
 */
package com.pa.auroracast.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.zetterstrom.com.forecast.models.Forecast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pa.auroracast.GlobalValues;
import com.pa.auroracast.helper.Utilities;
import com.pa.auroracast.model.Swpc;
import com.pa.auroracast.util.TimezoneMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Manages local database for a short term use
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Details
    private static final String DATABASE_NAME = "AuroraFotocastDB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, not onCreate, on devices that
     * already have the database.
     */
    private static final int DATABASE_VERSION = 6;

    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs only when the database file does not exist yet, and creates all three tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createForecastTable(db);
        createTimeMachineForecastTable(db);
        createSwepTable(db);
    }

    /**
     * Coordinates are stored in TEXT columns, and the lookup methods parse them back with
     * Double.valueOf; timestamp holds the save time in milliseconds.
     */
    private void createForecastTable(SQLiteDatabase db){
        String createString = "CREATE TABLE IF NOT EXISTS forecasts(" +
                "forecast_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
                "latitude TEXT," +
                "longitude TEXT," +
                "forecast_response BLOB," +
                "timestamp TEXT" +
                ")";
        db.execSQL(createString);
    }

    /**
     * Same layout as forecasts plus forecast_day, the requested day set to 12:00 in the forecast's
     * time zone, which getTimeMachineForecast matches against.
     */
    private void createTimeMachineForecastTable(SQLiteDatabase db){
        String createString = "CREATE TABLE IF NOT EXISTS tm_forecasts(" +
                "forecast_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
                "forecast_day TEXT," +
                "latitude TEXT," +
                "longitude TEXT," +
                "forecast_response BLOB," +
                "timestamp TEXT" +
                ")";
        db.execSQL(createString);
    }

    /**
     * Column names come from SwpcAlertTable; _id is a plain INTEGER that saveSwpcAlerts fills with
     * the list index, not an autoincrement key.
     */
    private void createSwepTable(SQLiteDatabase db){
        String createString = "CREATE TABLE IF NOT EXISTS " + SwpcAlertTable.TABLE_NAME + "(" +
                SwpcAlertTable.COLUMN_ID + " INTEGER," +
                SwpcAlertTable.COLUMN_PRODUCT_ID + " TEXT," +
                SwpcAlertTable.COLUMN_SERIAL + " TEXT," +
                SwpcAlertTable.COLUMN_PARENT_SERIAL + " TEXT," +
                SwpcAlertTable.COLUMN_MESSAGE + " TEXT," +
                SwpcAlertTable.COLUMN_EXPIRES_AT + " TEXT," +
                SwpcAlertTable.COLUMN_ACTIVE + " INTEGER," +
                SwpcAlertTable.COLUMN_DATE + " TEXT," +
                SwpcAlertTable.COLUMN_REQUEST_DATE + " TEXT" +
                ")";
        db.execSQL(createString);
    }

    /**
     * Left empty, so raising DATABASE_VERSION keeps the existing tables and their schema as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void saveForecast(LatLng latLng, Forecast forecast) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both save methods set the same date pattern, so dates inside the stored JSON share one
        // format.
        Gson gson = new GsonBuilder().setDateFormat(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).toPattern()).create();
        byte[] jsonBytes = gson.toJson(forecast).getBytes();

        ContentValues values = new ContentValues();
        values.put("latitude", latLng.latitude);
        values.put("longitude", latLng.longitude);
        values.put("forecast_response", jsonBytes);
        // Save time in milliseconds; getForecastIfValid filters on it, and cleanForecasts uses it
        // to decide which rows are newest.
        values.put("timestamp", Calendar.getInstance().getTimeInMillis());

        db.insert("forecasts", null, values);
        long count = DatabaseUtils.queryNumEntries(db, "forecasts");

        //Remove old values
        if (count > 10){
            // Once an 11th row is inserted, the trim leaves the 5 newest; it also trims
            // tm_forecasts if that table has more than 15 rows.
            cleanForecasts();
        }
    }

    public void saveTimeMachineForecast(LatLng latLng, Forecast forecast, long forecastDay) {
        SQLiteDatabase db = this.getWritableDatabase();
        Gson gson = new GsonBuilder().setDateFormat(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).toPattern()).create();
        byte[] jsonBytes = gson.toJson(forecast).getBytes();

        // forecast_day is moved to hour 12 in the forecast's own time zone, keeping the minute,
        // second and millisecond of forecastDay, so every save for one local day lands at the same
        // time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(forecast.getTimezone()));
        calendar.setTimeInMillis(forecastDay);
        calendar.set(Calendar.HOUR_OF_DAY, 12);

        ContentValues values = new ContentValues();
        values.put("latitude", latLng.latitude);
        values.put("longitude", latLng.longitude);
        values.put("forecast_response", jsonBytes);
        // timestamp records when the row was saved and forecast_day the day it describes;
        // getTimeMachineForecast uses the first to judge age and the second to match the day.
        values.put("timestamp", Calendar.getInstance().getTimeInMillis());
        values.put("forecast_day", calendar.getTimeInMillis());

        db.insert("tm_forecasts", null, values);
        long count = DatabaseUtils.queryNumEntries(db, "tm_forecasts");

        //Remove old values
        if (count > 30){
            // cleanForecasts trims this table to 15 rows and also trims forecasts to 5, so
            // crossing 30 here affects both tables.
            cleanForecasts();
        }
    }

    /**
     * Returns an open Cursor positioned on a matching row, which the caller must close, or closes
     * the cursor itself and returns null when no row matches.
     */
    public Cursor getTimeMachineForecast(LatLng latLng, long forecastDay){
        SQLiteDatabase db = this.getReadableDatabase();
        // Here the zone comes from the coordinates, while saveTimeMachineForecast uses the
        // forecast's own zone; a row only matches when both give the same local noon within an
        // hour.
        String timezone = TimezoneMapper.latLngToTimezoneString(latLng.latitude, latLng.longitude);

        // dayStart and dayEnd are both local noon of the requested day, so the query window runs
        // from 11:00 to 13:00, exclusive at both ends.
        Calendar dayStart = Calendar.getInstance();
        dayStart.setTimeZone(TimeZone.getTimeZone(timezone));
        dayStart.setTimeInMillis(forecastDay);
        dayStart.set(Calendar.HOUR_OF_DAY, 12);

        Calendar dayEnd = Calendar.getInstance();
        dayEnd.setTimeZone(TimeZone.getTimeZone(timezone));
        dayEnd.setTimeInMillis(forecastDay);
        dayEnd.set(Calendar.HOUR_OF_DAY, 12);

        String query = "select * from tm_forecasts"
                + " where forecast_day<" + (dayEnd.getTimeInMillis() + 3600000) +
                " AND forecast_day>" + (dayStart.getTimeInMillis() - 3600000);
        Cursor cursor = db.rawQuery(query, null);

        //Find a forecast within 3 miles of this request
        while(cursor.moveToNext()){
            //If date is in the future
            if (forecastDay > Calendar.getInstance().getTimeInMillis()){
                // A cached forecast for a future day counts only if it was saved within the last
                // 24 hours (86,400,000 ms); a row for a past day is accepted at any age.
                long timestamp = Long.valueOf(cursor.getString(cursor.getColumnIndex("timestamp")));
                long oneDayAgo = Calendar.getInstance().getTimeInMillis() - (3600000 * 24);

                //If forecast is over a day old continue looking
                if (timestamp < oneDayAgo){
                    continue;
                }
            }

            // The query sets no order, so when several rows pass, the first one the database
            // yields is returned.
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            double distance = Utilities.getDistance(
                    latLng,
                    new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))
            );

            // Three miles in metres, the radius named above.
            if (distance < GlobalValues.LocationThresholdInMetres){
                return cursor;
            }
        }

        cursor.close();
        return null;
    }

    /**
     * Rows are scanned newest first, so the returned Cursor sits on the most recent fresh forecast
     * near latLng; the caller closes it, and null means no row qualified.
     */
    public Cursor getForecastIfValid(LatLng latLng){

        // For example, a duration of 30 minutes gives a cutoff of now minus 1,800,000 ms, and only
        // rows saved after that are scanned.
        long halfHourAgo = Calendar.getInstance().getTimeInMillis() - (60000 * GlobalValues.ForecastDurationInMinutes);

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM forecasts" +
                " WHERE timestamp>" + halfHourAgo +
                " ORDER BY timestamp desc";
        Cursor cursor = db.rawQuery(query, null);

        //Find a forecast within 3 miles of this request
        while(cursor.moveToNext()){
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            double distance = Utilities.getDistance(
                    latLng,
                    new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))
            );

            if (distance < GlobalValues.LocationThresholdInMetres){
                return cursor;
            }
        }

        cursor.close();
        return null;
    }

    /**
     * Uses the same distance check as getForecastIfValid but no age cutoff, so it returns the
     * newest nearby forecast however old, as a positioned Cursor the caller closes, or null.
     */
    public Cursor getLatestForecast(LatLng latLng){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from forecasts" +
                " order by timestamp desc";
        Cursor cursor = db.rawQuery(query, null);

        //Find a forecast within 3 miles of this request
        while(cursor.moveToNext()){
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            double distance = Utilities.getDistance(
                    latLng,
                            new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))
            );

            if (distance < GlobalValues.LocationThresholdInMetres){
                return cursor;
            }
        }

        cursor.close();
        return null;
    }

    /**
     * Keeps the 5 newest rows of forecasts and the 15 newest of tm_forecasts, and deletes the rest
     * one id at a time.
     */
    private void cleanForecasts(){
        ArrayList<Integer> removeIDs;
        SQLiteDatabase db = this.getWritableDatabase();
        String query;
        Cursor cursor;
        int count;

        //Clean normal table, keep the latest 5
        query = "select * from forecasts" +
                " order by timestamp desc";
        cursor = db.rawQuery(query, null);
        count = cursor.getCount();
        if (count > 5){
            // Moving to index 4 makes moveToNext start at index 5, so the first five rows stay;
            // with 12 rows, indexes 5 to 11 give 7 ids to delete.
            cursor.moveToPosition(4);
            removeIDs = new ArrayList<>();
            while(cursor.moveToNext()){
                removeIDs.add(cursor.getInt(cursor.getColumnIndex("forecast_id")));
            }
            cursor.close();

            for(int id:removeIDs){
                db.delete("forecasts", "forecast_id=?", new String[]{String.valueOf(id)} );
            }
        } else {
            cursor.close();
        }

        //Clean time machine table, keep only the latest 15
        query = "select * from tm_forecasts" +
                " order by timestamp desc";
        cursor = db.rawQuery(query, null);
        count = cursor.getCount();
        if (count > 15){
            // Index 14 keeps positions 0 to 14, the 15 newest rows.
            cursor.moveToPosition(14);
            removeIDs = new ArrayList<>();
            while(cursor.moveToNext()){
                removeIDs.add(cursor.getInt(cursor.getColumnIndex("forecast_id")));
            }
            cursor.close();

            for(int id:removeIDs){
                db.delete("tm_forecasts", "forecast_id=?", new String[]{String.valueOf(id)} );
            }
        } else {
            cursor.close();
        }
    }

    /**
     * Replaces every stored alert with the given list: the table is emptied first, then one row is
     * inserted per alert with _id set to its list index, so ids run from 0 to size minus 1.
     */
    public void saveSwpcAlerts(ArrayList<Swpc> alerts){
        Log.e("JsonObjectRequest", "saveSwpcAlerts:" + alerts.size());
        SQLiteDatabase db = this.getWritableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, SwpcAlertTable.TABLE_NAME);
        if (count > 0) {
            int deleted = db.delete(SwpcAlertTable.TABLE_NAME, null, null);
            Log.e("JsonObjectRequest", "del:" + deleted);
        }

        // One ContentValues is reused for all rows; every key is put again on each pass, so no
        // value carries over from one alert to the next.
        ContentValues values = new ContentValues();
        for(int i = 0; i < alerts.size(); i++){
            values.put(SwpcAlertTable.COLUMN_ID, i);
            values.put(SwpcAlertTable.COLUMN_PRODUCT_ID, alerts.get(i).getProduct_id());
            values.put(SwpcAlertTable.COLUMN_SERIAL, alerts.get(i).getSerial());
            values.put(SwpcAlertTable.COLUMN_PARENT_SERIAL, alerts.get(i).getParent_serial());
            values.put(SwpcAlertTable.COLUMN_MESSAGE, alerts.get(i).getMessage());
            values.put(SwpcAlertTable.COLUMN_EXPIRES_AT, alerts.get(i).getExpires_at());
            // The boolean is stored as 1 or 0 in the INTEGER column.
            values.put(SwpcAlertTable.COLUMN_ACTIVE, alerts.get(i).isActive() ? 1 : 0);
            values.put(SwpcAlertTable.COLUMN_DATE, alerts.get(i).getDate());
            values.put(SwpcAlertTable.COLUMN_REQUEST_DATE, alerts.get(i).getRequest_date());

            // insertOrThrow raises SQLException on failure instead of returning -1, which ends the
            // loop and leaves the rows inserted so far in place.
            long rowId = db.insertOrThrow(SwpcAlertTable.TABLE_NAME, null, values);
            Log.e("JsonObjectRequest", "count:" + rowId);
        }
    }

    /**
     * Returns every column of every alert row in no set order; the caller owns the Cursor.
     */
    public Cursor getSwpcAlerts(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(SwpcAlertTable.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Empties the alert table; the count check only skips the delete when the table is already
     * empty.
     */
    public void clearSwpcEntries(){
        SQLiteDatabase db = this.getWritableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, SwpcAlertTable.TABLE_NAME);
        if (count > 0){
            int deleted = db.delete(SwpcAlertTable.TABLE_NAME, null, null);
            Log.e("JsonObjectRequest", "clearSwpcEntries:" + deleted);
        }
    }
}
