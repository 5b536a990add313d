/*
 * Checks the current Kp value and aurora visibility chance for the saved location and notifies
 * when either one passes the user's threshold. On each start, when the device is online,
 * getDetails reads the location's coordinates from the database, derives a timezone from them and
 * posts a JSON body with Volley. The success or error listener hands the result to setValues,
 * which raises the alerts through BuildNotification, stops the service and releases requestEnded.
 * Paths that send no request release the latch themselves, so the worker does not wait on a
 * request that was never made. onDestroy keeps the repeating alarm only while one of the two
 * alerts is enabled.
 */
package com.pa.auroracast.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pa.auroracast.R;
import com.pa.auroracast.apiv2.Data;
import com.pa.auroracast.util.APIHandler;
import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.helper.AlarmHelper;
import com.pa.auroracast.helper.DbHelper;
import com.pa.auroracast.helper.Utilities;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.TimezoneMapper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onHandleIntent runs on a worker thread. The Volley request is asynchronous, so its callbacks
 * arrive later and end in setValues, which onHandleIntent waits for.
 */
public class KpNotificationsService extends IntentService {

    private static String TAG = KpNotificationsService.class.getSimpleName();
    private final String NAVALUE = "N/A";
    /**
     * Recreated with a count of 1 for each intent and released once, either by setValues after the
     * request ends or at the points where no request goes out.
     */
    private CountDownLatch requestEnded;

    public KpNotificationsService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d(TAG, "Started!");
        // When offline, the service stops at once without making a request or waiting.
        if (Utilities.isOnLine(this)) {
            requestEnded = new CountDownLatch(1);
            getData();
            Utilities.awaitRequest(requestEnded);
        } else stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroyed!");
        AppPrefs appPrefs = new AppPrefs(this);
        // The repeating alarm is cancelled only when neither the Kp-value alert nor the visibility
        // alert is enabled; otherwise it keeps firing this service.
        if (!appPrefs.isKpValueSelected() && !appPrefs.isKpVisibilitySelected()) {
            AlarmHelper.cancelKpAlarm(this);
        } else Log.d(TAG, "Continue_Alarms");
    }

    private void getData() {
        try {
            getDetails(this);
        } catch (Exception e) {
            e.printStackTrace();
            // No request went out, so onHandleIntent has nothing to wait for.
            requestEnded.countDown();
        }
    }

    private void getDetails(Context context) {

        Log.d("IAMMTP", "getDetails");

        String latitude = "";
        String longitude = "";

        // The saved location id selects coordinates from the database. An unknown id leaves
        // them empty and no request is sent.
        int locationId = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                getString(R.string.NAL_pref_location_id_key), -1);

        DbHelper db = new DbHelper(context);
        Cursor cursor = db.getLocation(locationId);
        // Only the first matching row supplies the coordinates.
        if (cursor.moveToFirst()) {
            latitude = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_LATITUDE));
            longitude = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_LONGITUDE));
        }
        cursor.close();
        db.close();

        if (!latitude.isEmpty() && !longitude.isEmpty()) {

            // The coordinates are stored as strings and parsed here, and the timezone derived from
            // them goes into the request body.
            final String timezone = TimezoneMapper.latLngToTimezoneString(Double.parseDouble(latitude), Double.parseDouble(longitude));

            String jsonParams = ConstantValues.getCommonApiBody(latitude, longitude, timezone);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonParams);
            } catch (JSONException e) {
            }

            Log.e("JSONPARAMTER", "Object:" + jsonObject.toString());

            if (jsonObject == null) {
                return;
            }
            // A POST to the base URL with the JSON body. Volley runs one of the two listeners when
            // it finishes, and both of them end in setValues, so the latch is released either way.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantValues.baseUrl,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("JsonObjectRequest", "response:" + response.toString());
                    setValues(true, response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    String volleyErrorString = "Server error.";

                    Log.e("JsonObjectRequest", "error:" + error.getMessage());
                    NetworkResponse networkResponse = error.networkResponse;
                    // The attached response is checked first, so any failure that carries one
                    // keeps the plain server-error text whatever its type.
                    if (networkResponse != null) {
                        Log.e("onErrorResponse", "NetworkResponse:HTTP_Status_Code:" + networkResponse.statusCode);
                    } else if (error instanceof AuthFailureError) {
                        Log.e("onErrorResponse", "AuthFailureError");
                        volleyErrorString = getResources().getString(R.string.volley_error_msg_one);

                    } else if (error instanceof ServerError) {
                        try {
                            volleyErrorString = getResources().getString(R.string.volley_error_msg_two);
                            String responseBody = networkResponse == null ? "" : new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers));
                            JSONObject data = new JSONObject(responseBody);
                        } catch (UnsupportedEncodingException | JSONException errorLog) {
                            errorLog.printStackTrace();
                        }

                    } else if (error instanceof NetworkError) {
                        volleyErrorString = getResources().getString(R.string.volley_error_msg_three);
                        Log.e("onErrorResponse", "Network error. Are you currently online? If not, only the data you last " +
                                "received will be shown.");

                    } else if (error instanceof ParseError) {
                        volleyErrorString = getResources().getString(R.string.volley_error_msg_four);
                        Log.e("onErrorResponse", "ParseError");

                    } else if (error instanceof TimeoutError) {
                        Log.e("onErrorResponse", "TimeoutError");
                        volleyErrorString = getResources().getString(R.string.volley_error_msg_five);
                    }
                    // With false, setValues raises nothing; it only stops the service and releases
                    // the latch.
                    setValues(false, volleyErrorString);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Content-Type", "application/json; charset=UTF-8");
                    return header;
                }
            };
            int socketTimeout = 5000;
            // The first attempt has 5000 ms. With a backoff multiplier of 2.0, each retry's
            // timeout grows by twice itself, so a retry after a 5000 ms attempt gets 15000 ms.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 2.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            APIHandler.getInstance(context).addToRequestQueue(jsonObjectRequest);
        } else {
            // No place is picked, so no request goes out and onHandleIntent does not wait.
            requestEnded.countDown();
        }
    }

    private void setValues(boolean isSuccess, String message) {
        Data data = new Data(message);
        AppPrefs appPrefs = new AppPrefs(this);

        // Data parses the response text, and alerts are considered only when the request succeeded
        // and that parse reports success.
        if (isSuccess && data.processResponse()) {
            BuildNotification notification = new BuildNotification();
            // Raised when the alert is enabled, the value is not N/A and it is strictly above the
            // saved threshold: with a threshold of 5, a Kp of 5.0 raises nothing while 5.33 does.
            // The fixed id 1 makes each Kp alert replace the previous one.
            if (appPrefs.isKpValueSelected() && !data.getKpValue().equals(NAVALUE) && Float.parseFloat(data.getKpValue()) > appPrefs.getKpValue()) {
                notification.buildAlertNotification(getApplicationContext(), "KP Value", "Current KP value - " + data.getKpValue(), "NotifyKpValue", 1, true);
            }
            // The chance is parsed as a whole number and must also be strictly greater than its
            // threshold. Id 2 and its own channel keep it apart from the Kp alert.
            if (appPrefs.isKpVisibilitySelected() && !data.getAuroraVisibilityChance().equals(NAVALUE) && Integer.parseInt(data.getAuroraVisibilityChance()) > appPrefs.getKpVisibilityChance()) {
                notification.buildAlertNotification(getApplicationContext(), "Aurora Visibility Chance", "Current Aurora Visibility Chance - " + data.getAuroraVisibilityChance() + "%", "NotifyKpPerc", 2, true);
            }
        }
        stopSelf();
        requestEnded.countDown();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
