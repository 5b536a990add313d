/*
 * Shows popular aurora locations with their nowcast probabilities and keeps them in a Realm cache.
 * onStart reuses the cached locations when the first stored record is under 30 minutes old and
 * draws them once onMapReady fires. Otherwise fetchLocations downloads a list through Retrofit,
 * turns each entry into an AuroraLocation, draws the list and calls fetchProbabilities. That
 * method posts one Volley request per location. Each reply or error sets that location's
 * probability, re-sorts the shared adapter and raises a counter, and cacheWhenAllFetched compares
 * the counter with the list size to replace the cache after the last answer.
 */
package com.pa.auroracast.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pa.auroracast.R;
import com.pa.auroracast.util.APIHandler;
import com.pa.auroracast.constants.ConstantValues;
import com.pa.auroracast.model.AuroraLocation;
import com.pa.auroracast.model.AurorasLiveLocation;
import com.pa.auroracast.network.AurorasLive;
import com.pa.auroracast.util.AuroraLocationsUtil;
import com.pa.auroracast.util.RetrofitUtil;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularAuroraLocationsFragment extends AuroraLocationsBaseFragment {
    /**
     * Holds either the Realm results read in onStart or a new list built in fetchLocations. The
     * probability callbacks change its elements, and the cache write reads it.
     */
    private List<AuroraLocation> popularAuroraLocations;
    /**
     * Counts finished probability requests, successes and errors alike, and is reset at the start
     * of each round.
     */
    private int fetchedProbabilitiesCount = 0;
    /**
     * Set only on the cache path, so onMapReady redraws only cached data. Fetched data is drawn
     * from the network callback instead.
     */
    private boolean updateUI = false;

    @Override
    public void onStart() {
        super.onStart();
        List<AuroraLocation> locations = Realm.getDefaultInstance().where(AuroraLocation.class).findAll();
        Calendar thirtyMinsAgo = Calendar.getInstance();
        thirtyMinsAgo.add(Calendar.MINUTE, -30);
        // The cutoff is now minus 30 minutes. A first record created 20 minutes ago is newer than
        // the cutoff and is reused, while one created 40 minutes ago, or one with no creation
        // time, makes the fragment fetch. Only the first record's time is checked.
        if (locations.size() > 0 && locations.get(0).getCreatedAt() != null && locations.get(0).getCreatedAt().getTime() > thirtyMinsAgo.getTime().getTime()) {
            popularAuroraLocations = locations;
            updateUI = true;
        } else {
            fetchLocations();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        if (updateUI) {
            updateUIWithLocations(popularAuroraLocations, true);
        }
    }

    private void fetchLocations() {
        AurorasLive aurorasLive = RetrofitUtil.getAuroraLiveRetrofit().create(AurorasLive.class);
        aurorasLive.getLocations().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful response Retrofit's body() is null, so this line throws
                    // and the catch below shows the toast. Any parse or conversion error ends up
                    // in the same catch.
                    String processedResponse = AuroraLocationsUtil.Companion.processAuroraLocationsResponseString(response.body().string());
                    Gson gson = new GsonBuilder().create();
                    List<AurorasLiveLocation> aurorasLiveLocations = gson.fromJson(processedResponse, new TypeToken<List<AurorasLiveLocation>>() {}.getType());
                    popularAuroraLocations = new ArrayList<>();
                    for (AurorasLiveLocation aurorasLiveLocation : aurorasLiveLocations) {
                        // The address joins subdivision and country with ", ", so "Lapland" and
                        // "Finland" become "Lapland, Finland". The name is passed as the last
                        // argument.
                        popularAuroraLocations.add(new AuroraLocation(aurorasLiveLocation.getId(), aurorasLiveLocation.getLat(), aurorasLiveLocation.getLng(), aurorasLiveLocation.getSubdivision() + ", " + aurorasLiveLocation.getCountry(), aurorasLiveLocation.getName()));
                    }
                    // Fixed extra location added after the fetched ones
                    popularAuroraLocations.add(new AuroraLocation("12345", 59.925844, 10.753478, "Oslo, Norway", "Grünerløkka"));

                    // The list is drawn before any probability arrives, and each reply re-sorts it
                    // afterwards.
                    updateUIWithLocations(popularAuroraLocations, true);
                    fetchProbabilities();
                } catch (Exception e) {
                    if (isAdded()) {
                        Toast.makeText(context, "Could not load data, please check your internet connection. The server may also be down temporarily. Sorry!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(context, "Could not load data, please check your internet connection. The server may also be down temporarily. Sorry!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void fetchProbabilities(){
        // The requests run asynchronously, so this loop ends before any callback runs. Resetting
        // the counter here starts the count for the new round at zero.
        fetchedProbabilitiesCount = 0;
        for (AuroraLocation location : popularAuroraLocations) {
            if (popularAuroraLocations.size() <= 0) {
                return;
            }
            JSONObject jo = null;
            try {
                // If the request body for these coordinates is not valid JSON, jo stays null.
                jo = new JSONObject(ConstantValues.getProbability(location.getLat(), location.getLng()));
            } catch (JSONException ignored) {}
            Log.e("IAMMTP", "fetchProbabilities:jo" + jo);
            // Returning here ends the whole loop, so locations after this one get no request in
            // this round.
            if (jo == null) return;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantValues.nowCastUrl, jo, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("onResponse", "response" + ":" + response.toString());
                    try {
                        //Response is a number accordingly.
                        Log.e("onResponse", "Value" + ":" + response.getInt("value"));
                        // If "value" is missing or not a number, the catch logs it and the
                        // probability stays unchanged. The request is still counted below.
                        location.setProbability(response.getInt("value"));
                        // The whole list is re-sorted after every reply, so the order always
                        // reflects the probabilities received so far.
                        adapter.sortAndUpdate(popularAuroraLocations);
                    } catch (JSONException e) {
                        Log.e("onResponse", "JSONException" + ":" + e.getMessage());
                    }
                    // Both the reply and the error listener raise the counter, so every request
                    // counts once toward completion.
                    fetchedProbabilitiesCount++;
                    cacheWhenAllFetched();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("JsonObjectRequest", "error" + ":" + error.getMessage());
                    // A failed request is given probability 0 and still counts, so one failure
                    // does not stop the cache from being written.
                    location.setProbability(0);
                    adapter.sortAndUpdate(popularAuroraLocations);
                    fetchedProbabilitiesCount++;
                    cacheWhenAllFetched();
                    // A fragment that the user has left has no resources to read.
                    if (!isAdded()) return;
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e("onErrorResponse", "NetworkResponse" + ":" + "HTTP_Status_Code" + ":" + networkResponse.statusCode);
                        Log.e("onErrorResponse", "NetworkResponse" + ":" + "HTTP_Status_Code" + ":" + networkResponse.data.toString());
                        Log.e("onErrorResponse", "NetworkResponse" + ":" + "HTTP_Status_Code" + ":" + Arrays.toString(networkResponse.data));
                        Log.e("onErrorResponse", "NetworkResponse" + ":" + "HTTP_Status_Code" + ":" + networkResponse.headers);
                    } else if (error instanceof AuthFailureError) {
                        Log.e("onErrorResponse", "AuthFailureError");
                        getResources().getString(R.string.volley_error_msg_one);
                    } else if (error instanceof ServerError) {
                        try {
                            //Indicates that the server responded with an error response
                            getResources().getString(R.string.volley_error_msg_two);
                            String responseBody = networkResponse == null ? "" : new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                            JSONObject errorObj = new JSONObject(responseBody);
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        } catch (JSONException e2) {
                            // returned data is not JSONObject?
                            e2.printStackTrace();
                        }
                    } else if (error instanceof NetworkError) {
                        getResources().getString(R.string.volley_error_msg_three);
                        Log.e("onErrorResponse", "Network error. Are you currently online? If not, only the data you last received will be shown.");
                    } else if (error instanceof ParseError) {
                        getResources().getString(R.string.volley_error_msg_four);
                        Log.e("onErrorResponse", "ParseError");
                    } else if (error instanceof TimeoutError) {
                        Log.e("onErrorResponse", "TimeoutError");
                        getResources().getString(R.string.volley_error_msg_five);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends the request body with a JSON content type.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };

            // The first try times out after 5000 ms. With Volley's default of one retry and a
            // multiplier of 2, the retry waits 5000 + 5000 × 2 = 15000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 2.0F));
            APIHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

        }

    }

    private void cacheWhenAllFetched() {
        // With six locations, the sixth answer, in whatever order it arrives, brings the count to
        // 6 and triggers the write. Earlier answers do nothing here.
        if (fetchedProbabilitiesCount == popularAuroraLocations.size()) {
            Realm r = Realm.getDefaultInstance();
            // Deleting every stored AuroraLocation and inserting the current list happen in one
            // transaction, so the cache is replaced as a whole.
            r.beginTransaction();
            r.delete(AuroraLocation.class);
            r.insertOrUpdate(popularAuroraLocations);
            r.commitTransaction();
            // Closes the Realm instance opened just above.
            r.close();
        }
    }
}
