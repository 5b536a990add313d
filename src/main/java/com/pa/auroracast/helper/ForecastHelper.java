/*
 * Gets a forecast for one LatLng. For the current forecast, getForecastSync tries a still-valid
 * copy in the app database, then the network through ForecastClient. If both yield nothing, it
 * takes the row DatabaseHelper.getLatestForecast returns. The time-based variant tries a stored
 * copy for that time, then the network, and saves the result only when asked. Each sync method has
 * an async wrapper that runs it on a new thread and calls back on the UI thread when the context
 * is an Activity, otherwise on that worker thread. Stored forecasts are JSON blobs read back with
 * Gson.
 */
package com.pa.auroracast.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.zetterstrom.com.forecast.ForecastClient;
import android.zetterstrom.com.forecast.models.Forecast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pa.auroracast.data.ConnectionCallback;
import com.pa.auroracast.data.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public class ForecastHelper {

    private Context context;
    private LatLng latLng;
    /**
     * This flag and the next are static, so every instance shares them: only one current request
     * and one time-based request run at a time.
     */
    private static AtomicBoolean isForecastRunning = new AtomicBoolean(false);
    private static AtomicBoolean isTimeForecastRunning = new AtomicBoolean(false);

    public ForecastHelper(Context context, LatLng latLng) {
        this.context = context;
        this.latLng = latLng;
    }

    /**
     * returns the latest forecast from the server or from the database
     *
     * @param responseCallback - delivers the result to the caller
     */
    public void getForecast(ConnectionCallback<Forecast> responseCallback) {
        new Thread(() -> {
            final Forecast f = getForecastSync();
            // The callback is posted to the UI thread only for an Activity context. For other
            // contexts it runs on this worker thread.
            if (context instanceof Activity) {
                try {
                    ((Activity) context).runOnUiThread(() -> {
                        if (f != null) {
                            responseCallback.onSuccess(f);
                        } else {
                            responseCallback.onFailure();
                        }
                    });
                } catch (Exception e) {
                    Log.d("IAMMTP","getForecast"+e.getMessage());
                    e.printStackTrace();
                }
            } else {
                if (f != null) {
                    responseCallback.onSuccess(f);
                } else {
                    responseCallback.onFailure();
                }
            }
            isForecastRunning.set(false);
        }).start();
    }

    public Forecast getForecastSync() {
        // Polls every 500 ms until the running request clears the flag, and takes it in the same
        // step.
        while (!isForecastRunning.compareAndSet(false, true)) {
            //wait for the existing request
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A cached forecast that is still valid skips the network entirely.
        Forecast forecast = getLastValidForecast();

        if (forecast == null) {
            try {
                // Retrofit's body() is null for an unsuccessful HTTP response, so an error status
                // reaches the database branch just like a thrown Exception or AssertionError does.
                Response<Forecast> response = ForecastClient.getInstance().getForecastSync(latLng.latitude, latLng.longitude);
                forecast = response.body();
            }  catch (Exception e) {
                Log.d("IAMMTP","getForecastSync"+e.getMessage());
                e.printStackTrace();
            } catch (AssertionError e) {
                Log.d("IAMMTP","getForecastSync1"+e.getMessage());
            }
            DatabaseHelper mHelper = new DatabaseHelper(context);
            if (forecast != null) {
                mHelper.saveForecast(latLng, forecast);
            } else {
                // The network gave nothing, so this falls back to the stored row without the
                // validity check used in getLastValidForecast.
                Cursor cursor = mHelper.getLatestForecast(latLng);
                if (cursor != null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Gson parses dates in the stored JSON with this US-English "MMM dd, yyyy
                    // HH:mm:ss" pattern.
                    gsonBuilder.setDateFormat(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).toPattern());
                    Gson gson = gsonBuilder.create();
                    byte[] forecastResponseBytes = cursor.getBlob(cursor.getColumnIndex("forecast_response"));
                    String forecastResponse = new String(forecastResponseBytes);
                    forecast = gson.fromJson(forecastResponse, Forecast.class);
                    cursor.close();
                }
            }
            mHelper.close();
        }

        // Releasing the flag lets a caller waiting in the loop above take its turn.
        isForecastRunning.set(false);
        return forecast;
    }

    /**
     * Does not take the flag. It returns null when getForecastIfValid gives no cursor for this
     * place.
     */
    public Forecast getLastValidForecast(){
        //check if we have an updated version of the forecast data in the database
        DatabaseHelper mHelper = new DatabaseHelper(context);
        Cursor cursor = mHelper.getForecastIfValid(latLng);
        Forecast forecast = null;
        if (cursor != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).toPattern());
            Gson gson = gsonBuilder.create();
            byte[] forecastResponseBytes = cursor.getBlob(cursor.getColumnIndex("forecast_response"));
            String forecastResponse = new String(forecastResponseBytes);
            forecast = gson.fromJson(forecastResponse, Forecast.class);
            cursor.close();
        }
        mHelper.close();
        return forecast;
    }

    /**
     * returns the forecast at a specific time from the server or the database
     *
     * @param millis           - time in milliseconds for the forecast
     * @param saveResult       - true if the query should save the result in the database for the given time, false otherwise
     * @param responseCallback - this is an asynchronous request. This is the callback which will deliver the result to the caller
     */
    public void getTimeMachineForecast(long millis, boolean saveResult, ConnectionCallback<Forecast> responseCallback) {
        new Thread(() -> {
            final Forecast f = getTimeMachineForecastSync(millis, saveResult);
            if (context instanceof Activity) {
                try {
                    ((Activity) context).runOnUiThread(() -> {
                        if (f != null) {
                            responseCallback.onSuccess(f);
                        } else {
                            responseCallback.onFailure();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (f != null) {
                    responseCallback.onSuccess(f);
                } else {
                    responseCallback.onFailure();
                }
            }
            isTimeForecastRunning.set(false);
        }).start();
    }

    public Forecast getTimeMachineForecastSync(long millis, boolean saveResult) {
        // Uses its own flag, so a time-based request can run alongside a current one.
        while (!isTimeForecastRunning.compareAndSet(false, true)) {
            //wait for the existing request
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Forecast forecast = null;
        DatabaseHelper mHelper = new DatabaseHelper(context);
        // Looks up a stored forecast for this place and the exact millis value.
        Cursor cursor = mHelper.getTimeMachineForecast(latLng, millis);
        if (cursor != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss",Locale.US).toPattern());
            Gson gson = gsonBuilder.create();
            byte[] forecastResponseBytes = cursor.getBlob(cursor.getColumnIndex("forecast_response"));
            String forecastResponse = new String(forecastResponseBytes);
            forecast = gson.fromJson(forecastResponse, Forecast.class);
            cursor.close();
        }
        mHelper.close();
        if (forecast == null) {
            try {
                // The API takes Unix seconds, so 90,000 ms becomes 90.
                Response<Forecast> response = ForecastClient.getInstance().getForecastSync(latLng.latitude, latLng.longitude, (int) (millis / 1000));
                forecast = response.body();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A network result is stored only when saveResult is true. Cached hits are never
            // written again.
            if (forecast != null && saveResult) {
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                dbHelper.saveTimeMachineForecast(latLng, forecast, millis);
                dbHelper.close();
            }
        }
        isTimeForecastRunning.set(false);
        return forecast;
    }
}
