/*
 * Sends JSON requests through one Volley queue kept by a singleton and hands results back to the
 * caller's listeners. getInstance builds the single instance from the application context, and
 * getRequestQueue creates the queue on first use. execute and executeJsonArray are the same except
 * for the response type (JSON object or JSON array). Each wraps the caller's listeners with
 * logging, adds a JSON Content-Type header and an optional token header, sets a 120-second timeout
 * and enqueues the request. Results arrive later through the listeners, not as return values.
 */
package com.pa.auroracast.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static field holds a Context, but it is always the application context taken in getInstance,
 * so no Activity is kept alive.
 */
@SuppressLint("StaticFieldLeak")
public class APIHandler {
    private static APIHandler mSharedInstance;
    /**
     * Stays null until the first call to getRequestQueue.
     */
    private RequestQueue mRequestQueue;
    private Context mContext;
    private static final String TAG = "API";

    /**
     * Synchronized so concurrent first calls create only one instance. Only the first caller's
     * application context is kept; the argument is ignored on every later call.
     */
    public static synchronized APIHandler getInstance(@NonNull Context context) {
        if (mSharedInstance == null) {
            // Takes the application context rather than the caller's context, so a static
            // reference never pins an Activity or Service.
            mSharedInstance = new APIHandler(context.getApplicationContext());

        }
        return mSharedInstance;
    }

    /**
     * Private, so getInstance is the only way to create an instance.
     */
    private APIHandler(Context context) {
        mContext = context;
    }

    /**
     * Creates the queue on the first call (Volley.newRequestQueue also starts it) and returns that
     * same queue every time after, so all requests share it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Lets code that builds its own Volley requests use the same shared queue.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * request_type is a Volley Request.Method value, and jsonRequest is the request body. The
     * method returns at once; Volley later calls exactly one of the two listeners.
     */
    public void execute(int request_type, final String url, final JSONObject jsonRequest, final Response.Listener<JSONObject> success_listener, final Response.ErrorListener error_listner, final String token) {
        // Catches any exception thrown by the caller's success listener and logs it, so the
        // exception never propagates back into Volley's response delivery.
        Response.Listener<JSONObject> listener = response -> {
            try {

                    Log.d(TAG, "Response: " + response);
                    success_listener.onResponse(response);

            } catch (Exception e) {
                Log.d(TAG, "System Error: " + e.toString());
                e.printStackTrace();
            }
        };


        // Calls the caller's error listener first, so it runs even if the diagnostics below fail.
        // If that listener throws, the type-specific logging is skipped.
        Response.ErrorListener error_listener = error -> {
            try {

                    error_listner.onErrorResponse(error);
                    // networkResponse is null when no HTTP response came back at all, for example
                    // on a timeout or with no connection.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e("Submit", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    }


                    // Order matters: in Volley, NoConnectionError extends NetworkError, so it must
                    // be tested first or it would fall into the NetworkError branch and its log
                    // line.
                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        // not logged
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        try {
                            // Decodes the error body using the charset from the Content-Type
                            // header; Volley's parseCharset falls back to ISO-8859-1 when none is
                            // given. A body that is not valid JSON ends up in the catch below.
                            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                            JSONObject jo = new JSONObject(json);
                        } catch (UnsupportedEncodingException | JSONException e1) {
                            // Couldn't decode or parse the error body
                            e1.printStackTrace();
                        }
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "Network error. Are you currently online? If not, only the data you last received will be shown.");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        };
        Log.d(TAG, "URL: " + url);
        Log.d(TAG, "Request: " + jsonRequest);
        // An anonymous subclass, so that getHeaders can add headers to this one request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(request_type, url, jsonRequest, listener, error_listener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map on every call. The token header is added only when token is non-null;
                // with a null token the request goes out with just Content-Type.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                if (token != null) {
                    headers.put("token", token);
                }
                return headers;
            }
        };

        // Volley's defaults are 1 retry and a backoff multiplier of 1, so the first attempt waits
        // 120000 ms and the retry waits 120000 + 120000 × 1 = 240000 ms before the error listener
        // is called.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Same flow as execute, but Volley parses the response as a JSONArray; the request body is
     * still a JSONObject.
     */
    public void executeJsonArray(int request_type, final String url, final JSONObject jsonRequest, final Response.Listener<JSONArray> success_listener, final Response.ErrorListener error_listner, final String token) {
        Response.Listener<JSONArray> listener = response -> {
            try {

                    Log.d(TAG, "Response: " + response);
                    success_listener.onResponse(response);

            } catch (Exception e) {
                Log.d(TAG, "System Error: " + e.toString());
                e.printStackTrace();
            }
        };


        // Like the handler in execute: the caller is notified first, and NoConnectionError must
        // stay ahead of NetworkError.
        Response.ErrorListener error_listener = error -> {
            try {

                    error_listner.onErrorResponse(error);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e("Submit", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    }


                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        // not logged
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        try {
                            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                            JSONObject jo = new JSONObject(json);
                        } catch (UnsupportedEncodingException | JSONException e1) {
                            // Couldn't decode or parse the error body
                            e1.printStackTrace();
                        }
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "Network error. Are you currently online? If not, only the data you last received will be shown.");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        };
        Log.d(TAG, "URL: " + url);
        Log.d(TAG, "Request: " + jsonRequest);
        // Same header rule as execute: Content-Type is always sent, and the token header only when
        // token is non-null.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(request_type, url, jsonRequest, listener, error_listener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                if (token != null) {
                    headers.put("token", token);
                }
                return headers;
            }
        };

        // Same timing as execute: 120 s for the first attempt and 240 s for the single retry.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(jsonArrayRequest);
    }
}
