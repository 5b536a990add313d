/*
 * Holds fixed settings for map tile overlays: zoom limits, tile size, default zoom and opacity. It
 * also holds URL templates for several overlay layers. Each layer's tile template adds
 * {zoom}/{x}/{y} placeholders to its base URL for the caller to fill in. The matching _FREE
 * constant points to one fixed image path with no placeholders.
 */
package com.pa.auroracast.util;

import retrofit.RestAdapter;

public class AppConstants {

    /**
     * FULL makes Retrofit 1's RestAdapter log the headers and bodies of both requests and
     * responses.
     */
    public static final RestAdapter.LogLevel RETROFIT_LOG_LEVEL = RestAdapter.LogLevel.FULL;
    public static final float MAX_FREE_ZOOM = 16.0F;
    public static final int MAX_ZOOM = 4;
    public static final int DEFAULT_TILE_SIZE = 256;
    public static final float DEFAULT_ZOOM = 5.0f;
    public static final int DEFAULT_OPACITY = 65;
    public static final int REMINDER_SHOW_COUNTER = 3;
    /**
     * BASE_URL, SERVER_URL and SERVER_URL_FREE each repeat the same prefix literally rather than
     * building on BASE_URL. A change to the host or folder has to be made in all three.
     */
    public static final String BASE_URL = "https://s3.amazonaws.com/lightpollutionmap/"
            + "lptiles2";
    public static final String SERVER_URL = "https://s3.amazonaws.com/lightpollutionmap/" + "lptiles2"
            + "/{zoom}/{x}/{y}.png";
    public static final String SERVER_URL_FREE = "https://s3.amazonaws.com/lightpollutionmap/"
            + "lptiles2" + "/free/free.png";
    public static final String CLOUD_BASE_URL = "https://maps.aerisapi.com/YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/satellite-global";
    /**
     * Once the placeholders are filled, zoom 5, x 10 and y 12 give CLOUD_BASE_URL +
     * "/5/10/12/current.png". The TEMP and WINDSPEED templates follow the same pattern.
     */
    public static final String CLOUD_SERVER_URL = CLOUD_BASE_URL + "/{zoom}/{x}/{y}/current.png";
    public static final String CLOUD_SERVER_URL_FREE = CLOUD_BASE_URL + "/free/free.png";
    public static final String TEMP_BASE_URL = "https://maps.aerisapi.com/YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/ftemperatures";
    public static final String TEMP_SERVER_URL = TEMP_BASE_URL + "/{zoom}/{x}/{y}/current.png";
    public static final String TEMP_SERVER_URL_FREE = TEMP_BASE_URL + "/free/free.png";
    public static final String WINDSPEED_BASE_URL = "https://maps.aerisapi.com/YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/fwind-speeds";
    public static final String WINDSPEED_SERVER_URL = WINDSPEED_BASE_URL + "/{zoom}/{x}/{y}/current.png";
    public static final String WINDSPEED_SERVER_URL_FREE = WINDSPEED_BASE_URL + "/free/free.png";
}
