/*
 * Finds a latitude and longitude, builds the common API JSON body with the time zone for that
 * location, and posts it through the Volley queue held by APIHandler. It reports the JSON response
 * text or an error message to the Listener. getDetails is the only entry point and returns right
 * away, and results arrive later on Volley callbacks. In widget mode the coordinates come from the
 * constructor's Location; otherwise they come from the database row whose id is stored in the
 * default SharedPreferences. If no coordinates are found or the body cannot be built, nothing is
 * sent and the Listener is never called.
 */
package com.pa.auroracast.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pa.auroracast.R;
import com.pa.auroracast.util.APIHandler;
import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.helper.DbHelper;
import com.pa.auroracast.util.TimezoneMapper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadMainData {
    private static final String TAG = "LoadMainData";
    private Listener mListener;
    private Context context;
    private Location location;
    private boolean widget = false;

    public LoadMainData(Context context, Listener listener, Location location, boolean widget) {
        mListener = listener;
        this.context = context;
        this.location = location;
        this.widget = widget;
    }

    public interface Listener {
        void onDataUpdated(String data);

        void onDataError(String error);
    }

    public void getDetails() {
        Log.d("IAMMTP", "getDetails");
        TimeZone timeZone = TimeZone.getDefault();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String latitude = "";
        String longitude = "";
        // This is −1 when no id is stored, and that value is passed unchanged to the database
        // lookup.
        int location_id = sharedPreferences.getInt(
                context.getResources().getString(R.string.NAL_pref_location_id_key),
                -1);

        // Widget calls use the passed location. Otherwise the location whose id is in preferences
        // is looked up in the database.
        if (widget) {
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }
        } else {
            DbHelper dbHelper = new DbHelper(context);
            Cursor cursor = dbHelper.getLocation(location_id);

            // Only the first row is read; an empty cursor leaves both strings empty.
            if (cursor.moveToFirst()) {
                latitude = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_LATITUDE));
                longitude = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_LONGITUDE));
            }

            // The cursor and helper are released here, before any network work starts.
            cursor.close();
            dbHelper.close();
        }
        Log.d("IAMMTP", "getDetails" + latitude + ":" + longitude);

        // Both strings must be non-empty; widget mode with a null Location, or a missing database
        // row, ends here without any Listener call.
        if (!latitude.isEmpty() && !longitude.isEmpty()) {

            // The time zone string is derived from the coordinates themselves; parseDouble throws
            // NumberFormatException on non-numeric stored text, and it is not caught here.
            String tz_long_string = TimezoneMapper.latLngToTimezoneString(
                    Double.parseDouble(latitude),
                    Double.parseDouble(longitude));

            JSONObject object = null;
            try {
                // A JSONException leaves object null, and the method returns below before anything
                // is sent.
                object = new JSONObject(ConstantValues.getCommonApiBody(latitude, longitude, tz_long_string));
            } catch (JSONException e) {
            }

            Log.e("JSONPARAMTER", "Object:" + object);
            if (object == null)
                return;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ConstantValues.baseUrl,
                    object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("JsonObjectRequest", "response:" + response.toString());
                    mListener.onDataUpdated(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("JsonObjectRequest", "error:" + error.getMessage());

                    // This generic message is used when the error matches none of the checks
                    // below.
                    String resulting_error = "Server error.";
                    NetworkResponse networkResponse = error.networkResponse;
                    // An error that carries an HTTP response only logs the status code and keeps
                    // the generic message; the type checks below run only when networkResponse is
                    // null.
                    if (networkResponse != null) {
                        Log.e("onErrorResponse", "NetworkResponse:HTTP_Status_Code:" + networkResponse.statusCode);
                    } else if (error instanceof AuthFailureError) {
                        Log.e("onErrorResponse", "AuthFailureError");
                        resulting_error = context.getResources().getString(R.string.volley_error_msg_one);
                    } else if (error instanceof ServerError) {
                        try {
                            resulting_error = context.getResources().getString(R.string.volley_error_msg_two);
                            String responses = networkResponse == null ? "" : new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                            JSONObject jsonObject = new JSONObject(responses);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (error instanceof NetworkError) {
                        resulting_error = context.getResources().getString(R.string.volley_error_msg_three);
                        Log.e("onErrorResponse", "Network error. Are you currently online? If not, only the data you last received will be shown.");
                    } else if (error instanceof ParseError) {
                        resulting_error = context.getResources().getString(R.string.volley_error_msg_four);
                        Log.e("onErrorResponse", "ParseError");
                    } else if (error instanceof TimeoutError) {
                        Log.e("onErrorResponse", "TimeoutError");
                        resulting_error = context.getResources().getString(R.string.volley_error_msg_five);
                    }

                    // Each failed request produces exactly one onDataError, whichever branch ran.
                    mListener.onDataError(resulting_error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=UTF-8");
                    return params;
                }
            };

            // Sets a 5000 ms first timeout, one retry and a backoff multiplier of 2.0, so the
            // retry's timeout becomes 5000 + 5000 × 2.0 = 15000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    1,
                    2.0F));

            APIHandler.getInstance(context).
                    addToRequestQueue(request);
        }
    }
}
