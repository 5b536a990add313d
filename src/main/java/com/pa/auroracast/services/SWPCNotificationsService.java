/*
 * Fetches the SWPC alert list in the background with Volley, saves any new alerts and posts a
 * notification about the result. onHandleIntent checks connectivity, creates a one-count latch,
 * queues the request through getData and getDetails, then waits on the latch through
 * Utilities.awaitRequest. Each Volley listener hands its outcome to setValues, which parses and
 * stores alerts, builds the notification, stops the service and counts the latch down. onDestroy
 * then keeps the SWPC alarm only while the SWPC preference is still selected, and cancels it
 * otherwise.
 */
package com.pa.auroracast.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.pa.auroracast.R;
import com.pa.auroracast.apiv2.SWPCAlert;
import com.pa.auroracast.util.APIHandler;
import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.data.DatabaseHelper;
import com.pa.auroracast.helper.AlarmHelper;
import com.pa.auroracast.helper.Utilities;
import com.pa.auroracast.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWPCNotificationsService extends IntentService {

    /**
     * Names the worker thread passed to the superclass and prefixes the service's log lines.
     */
    private static String TAG = SWPCNotificationsService.class.getSimpleName();
    private final String NAVALUE = "N/A";
    /**
     * Recreated for each handled intent. Exactly one of getData's catch block or setValues counts
     * it down, which releases the wait in onHandleIntent.
     */
    private CountDownLatch requestEnded;

    /**
     * The platform creates services through a no-argument constructor, so the worker thread name
     * has to be fixed here.
     */
    public SWPCNotificationsService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d(TAG, "Started!");

        // IntentService stops itself once onHandleIntent returns, so the handler must wait for the
        // asynchronous reply instead of returning right after queuing the request.
        if (Utilities.isOnLine(this)) {
            // The latch must exist before getData runs, because both the catch block and the
            // listeners call countDown on it.
            requestEnded = new CountDownLatch(1);
            getData();
            Utilities.awaitRequest(requestEnded);
        } else {
            // When offline, no request is made and no notification is posted; onDestroy still
            // decides whether the alarm stays.
            stopSelf();
        }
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

    /**
     * The request is asynchronous, so onHandleIntent waits until either listener has run
     * setValues, which is what calls stopSelf.
     */
    private void getDetails(Context context) {
        Log.d("IAMMTP", "getDetails");

        // Volley delivers these callbacks on the main thread, not on the worker thread that is
        // blocked in onHandleIntent, so the wait cannot block them.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ConstantValues.swpcAlertUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e("IAMMTP", TAG + ":response:" + response.toString());

                // The raw array text goes to setValues, where SWPCAlert parses it.
                setValues(true, response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("IAMMTP", TAG + ":error:" + error.getMessage());

                // This message is kept when no branch below replaces it. For example, a reply with
                // an HTTP status only logs the code and still reports this text.
                String responseString = "Server error.";
                NetworkResponse response = error.networkResponse;
                // Any error that carries a network response stops at this branch, so the
                // instanceof checks below run only when networkResponse is null.
                if (response != null) {
                    Log.e("onErrorResponse", "NetworkResponse:HTTP_Status_Code:" + response.statusCode);
                }
                //Additional cases
                else if (error instanceof AuthFailureError) {
                    Log.e("onErrorResponse", "AuthFailureError");
                    responseString = getResources().getString(R.string.volley_error_msg_one);
                } else if (error instanceof ServerError) {
                    try {
                        responseString = getResources().getString(R.string.volley_error_msg_two);

                        String result = response == null ? "" : new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject json = new JSONObject(result);
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof NetworkError) {
                    responseString = getResources().getString(R.string.volley_error_msg_three);
                    Log.e("onErrorResponse", "Network error. Are you currently online? If not, only the data you last received will be shown.");
                } else if (error instanceof ParseError) {
                    responseString = getResources().getString(R.string.volley_error_msg_four);
                    Log.e("onErrorResponse", "ParseError");
                } else if (error instanceof TimeoutError) {
                    Log.e("onErrorResponse", "TimeoutError");
                    responseString = getResources().getString(R.string.volley_error_msg_five);
                }

                // Every error path ends here, so a failed fetch always leads to a notification
                // with the chosen message.
                setValues(false, responseString);
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map is built on each call, holding only the JSON content type.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        // Add Request to Volley Request Queue
        int socketTimeout = 5000;
        // The backoff multiplier grows the timeout on each retry. With Volley's single default
        // retry, the first attempt allows 5000 ms and the retry allows 5000 + 5000 * 2 = 15000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 2.0f);
        jsonArrayRequest.setRetryPolicy(policy);
        // The request goes on the shared queue that APIHandler keeps for this context.
        APIHandler.getInstance(context).addToRequestQueue(jsonArrayRequest);
    }

    private void setValues(boolean isSuccess, String value) {

        // On failure the error text is wrapped too, but it is never parsed, because only the
        // success branch calls processResponse.
        SWPCAlert alerts = new SWPCAlert(value);
        BuildNotification buildNotification = new BuildNotification();

        // A successful fetch with no parsed items posts nothing. A failure always posts the error
        // text, which the last flag set to true adds to the notification.
        if (isSuccess) {

            // When parsing fails, nothing is saved or posted, and the service still stops below.
            boolean isSuccessInParse = alerts.processResponse();

            if (isSuccessInParse) {
                if (alerts.getLatestItems().size() > 0) {

                    // The shown flag is reset only when there are new items, and before those
                    // items are saved.
                    new AppPrefs(getApplicationContext()).setIsSWPCAlertShown(false);
                    DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
                    helper.saveSwpcAlerts(alerts.getLatestItems());
                    // The helper is closed right after the save, so each run opens its own
                    // database helper.
                    helper.close();

                    // The success notification shows its title alone: add is false, so "LOAD_DATA"
                    // is not shown.
                    buildNotification.buildAlertNotification(getApplicationContext(), getResources().getString(R.string.swpc_alert_title), "LOAD_DATA", "NotifySwpcValue", 3, false);
                }
            }
        } else {
            buildNotification.buildAlertNotification(getApplicationContext(), getResources().getString(R.string.swpc_alert_title), value, "NotifySwpcValue", 3, true);
        }
        // countDown comes last, so the waiting worker thread is released only after the save and
        // the notification are done.
        stopSelf();
        requestEnded.countDown();
    }

    @Override
    public void onDestroy() {
        // This runs after either stop path. When the preference is off, the alarm is cancelled so
        // the service is not scheduled again.
        super.onDestroy();
        Log.d(TAG, "Destroyed!");

        boolean isAlertNotificationRequired = new AppPrefs(this).isSWPCSelected();
        if (isAlertNotificationRequired) {
            Log.d(TAG, "Continue_Alarms");
        } else {
            AlarmHelper.cancelSwpcAlarm(this);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }
}
