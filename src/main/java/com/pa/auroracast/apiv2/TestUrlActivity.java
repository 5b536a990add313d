/*
 * Shows the message of the first stored alert row and defines a Volley request for the alert feed.
 * onCreate reads DatabaseHelper.getSwpcAlerts, puts the first row's message into a TextView with
 * links made tappable, and closes the cursor. getDetails builds a GET JsonArrayRequest to
 * ConstantValues.swpcAlertUrl and hands a successful body to SWPCAlert.processResponse. It logs
 * failures by error type and queues the request through APIHandler.
 */
package com.pa.auroracast.apiv2;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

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
import com.android.volley.toolbox.JsonArrayRequest;
import com.pa.auroracast.R;
import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.data.DatabaseHelper;
import com.pa.auroracast.data.SwpcAlertTable;
import com.pa.auroracast.util.APIHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestUrlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_url);
        Cursor c = new DatabaseHelper(TestUrlActivity.this).getSwpcAlerts();
        if (c != null) {
            // An empty cursor leaves the TextView as inflated, and the cursor is closed on both
            // paths.
            if (c.moveToFirst()) {
                // getColumnIndex returns -1 if the message column is absent, and getString(-1)
                // then throws.
                String message = c.getString(c.getColumnIndex(SwpcAlertTable.COLUMN_MESSAGE));
                TextView messageTextView = findViewById(R.id.message);
                messageTextView.setText(message);
                // Linkify.ALL turns web, e-mail and phone patterns found in the message into
                // tappable links.
                Linkify.addLinks(messageTextView,Linkify.ALL);
            }
            c.close();
        }
    }

    private void getDetails(final Context context) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, ConstantValues.swpcAlertUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e("JsonObjectRequest", "response:" + response.toString());
                // The array is turned back into a string because SWPCAlert parses from text. The
                // parsed list stays inside this SWPCAlert instance, which is not stored.
                new SWPCAlert(response.toString()).processResponse();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("JsonObjectRequest", "error:" + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // Checked first, so any error that carries an HTTP response only logs its status
                // code. The type-specific branches below run only for errors without one.
                if (networkResponse != null) {
                    Log.e("onErrorResponse", "NetworkResponse:" + "HTTP_Status_Code" + ":" + networkResponse.statusCode);
                } else if (error instanceof AuthFailureError) {
                    Log.e("onErrorResponse", "AuthFailureError");
                    getResources().getString(R.string.volley_error_msg_one);
                } else if (error instanceof ServerError) {
                    try {
                        getResources().getString(R.string.volley_error_msg_two);

                        // The charset comes from the response headers through
                        // HttpHeaderParser.parseCharset. With no response the body is empty, and
                        // the JSONObject constructor then throws into the catch below.
                        String responseBody = networkResponse == null ? "" : new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                        //Assuming response is JSON
                        JSONObject data = new JSONObject(responseBody);
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof NetworkError) {
                    getResources().getString(R.string.volley_error_msg_three);
                    Log.e("onErrorResponse", "Network error. Are you currently online? If not, only the data you last received will be shown.");
                } else if (error instanceof ParseError) {
                    getResources().getString(R.string.volley_error_msg_four);
                    Log.e("onErrorResponse", "ParseError");
                } else if (error instanceof TimeoutError) {
                    //Handle Timeout
                    Log.e("onErrorResponse", "TimeoutError");
                    getResources().getString(R.string.volley_error_msg_five);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Sets a 5000 ms initial timeout, Volley's default retry count and a backoff multiplier of
        // 2. Each retry adds twice the current timeout, so a first retry waits 15000 ms.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 2));
        // Queues the request on the shared APIHandler queue; the listeners above run once it
        // completes or fails.
        APIHandler.getInstance(context).addToRequestQueue(jsonArrayRequest);
    }
}
