/*
 * Retrofit 2 interface with one GET call that returns the locations response as an unparsed body.
 */
package com.pa.auroracast.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AurorasLive {
    // api calls
    @GET("v1/?type=locations")
    Call<ResponseBody> getLocations();
}
