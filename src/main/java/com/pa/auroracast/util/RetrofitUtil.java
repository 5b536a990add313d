/*
 * Builds one Retrofit instance with Gson conversion on first use and returns that same instance on
 * every later call.
 */
package com.pa.auroracast.util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    private static Retrofit auroraLiveRetrofit;

    public static Retrofit getAuroraLiveRetrofit() {
        if (auroraLiveRetrofit == null) {
            // Retrofit 2 needs the base URL to end in "/"; endpoint paths resolve against it.
            auroraLiveRetrofit = new Retrofit.Builder()
                    .baseUrl("http://api.auroras.live/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return auroraLiveRetrofit;
    }
}
