/*
 * Wraps a Retrofit 1 RestAdapter built from the app's base URL and log level, and exposes one
 * asynchronous call that fetches version.json and delivers a MapVersion to the caller's Callback.
 * The constructor is package-private, so outside this package instances come through
 * ApiService.getEndpoint.
 */
package com.pa.auroracast.network;

import com.pa.auroracast.auroramodel.MapVersion;
import com.pa.auroracast.util.AppConstants;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

public class Endpoint {

    private final Api mApi;

    Endpoint() {
        mApi = new RestAdapter.Builder()
                .setLogLevel(AppConstants.RETROFIT_LOG_LEVEL)
                .setEndpoint(AppConstants.BASE_URL)
                .build()
                .create(Api.class);
    }

    public void getVersion(Callback<MapVersion> callback) {
        mApi.getVersion(callback);
    }

    private interface Api {
        @GET("/version.json")
        void getVersion(Callback<MapVersion> callback);
    }

}
