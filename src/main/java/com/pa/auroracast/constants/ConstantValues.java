/*
 * Shared endpoint addresses, request bodies and key strings. Every URL is built from baseUrl when
 * the class loads, so reassigning baseUrl later leaves the derived fields unchanged.
 * tabFourImageJOArrayList lists 38 image entries in a fixed order, and total_tab_images holds the
 * same count. All fields are public, static and non-final, so any code can reassign them.
 */
package com.pa.auroracast.constants;

import com.pa.auroracast.model.TabFourImageJO;

import java.util.ArrayList;

public class ConstantValues {
    public static String baseUrl = "https://v2.api.auroras.live/";
    /**
     * No slash is added because baseUrl already ends in one; the png paths then add /embed/
     * beneath this.
     */
    public static String imagesUrl = baseUrl + "images";
    public static String nowCastUrl = baseUrl + "nowcast";
    public static String kp3day_png = imagesUrl + "/embed/kp3day.png";
    public static String kp7day_png = imagesUrl + "/embed/kp7day.png";
    public static String kp27day_png = imagesUrl + "/embed/kp27day.png";
    public static String kpminute_png = imagesUrl + "/embed/kpminute.png" ;
    /**
     * Must equal the size of tabFourImageJOArrayList, which has 38 entries; nothing in the code
     * links the two.
     */
    public static int total_tab_images = 38;
    /**
     * Double-brace initialisation creates an anonymous raw ArrayList subclass and fills it when
     * the class loads. Each entry passes a name, the string true and a flag; only the first,
     * fourth and fifth entries pass true as the flag.
     */
    public static ArrayList<TabFourImageJO> tabFourImageJOArrayList = new ArrayList(){{
        add(new TabFourImageJO("auroraslive-kp7day", "true", true));
        add(new TabFourImageJO("auroraslive-bt", "true", false));
        add(new TabFourImageJO("auroraslive-bz", "true", false));
        add(new TabFourImageJO("auroraslive-current", "true", true));
        add(new TabFourImageJO("auroraslive-kpforecast", "true", true));
        add(new TabFourImageJO("auroraslive-density", "true", false));
        add(new TabFourImageJO("auroraslive-speed", "true", false));
        add(new TabFourImageJO("auroraslive-highestnowcast", "true", false));
        add(new TabFourImageJO("auroraslive-nowcast", "true", false));
        add(new TabFourImageJO("dunedin", "true", false));
        add(new TabFourImageJO("hankasalmi", "true", false));
        add(new TabFourImageJO("helsinki", "true", false));
        add(new TabFourImageJO("kevo", "true", false));
        add(new TabFourImageJO("kiruna", "true", false));
        add(new TabFourImageJO("nyroelae", "true", false));
        add(new TabFourImageJO("porjus", "true", false));
        add(new TabFourImageJO("sodankyla", "true", false));
        add(new TabFourImageJO("svalbard", "true", false));
        add(new TabFourImageJO("tromso", "true", false));
        add(new TabFourImageJO("twinpines", "true", false));
        add(new TabFourImageJO("yellowknife", "true", false));
        add(new TabFourImageJO("acemagswepam", "true", false));
        add(new TabFourImageJO("dombasmag", "true", false));
        add(new TabFourImageJO("goes-magnetometer", "true", false));
        add(new TabFourImageJO("hobartmag", "true", false));
        add(new TabFourImageJO("launcestonmag", "true", false));
        add(new TabFourImageJO("newportmag", "true", false));
        add(new TabFourImageJO("aceepam3", "true", false));
        add(new TabFourImageJO("goes1315", "true", false));
        add(new TabFourImageJO("hobartkindex", "true", false));
        add(new TabFourImageJO("kiruna-magnetogram", "true", false));
        add(new TabFourImageJO("launcestonkindex", "true", false));
        add(new TabFourImageJO("van-allen-lshell", "true", false));
        add(new TabFourImageJO("solarwind", "true", false));
        add(new TabFourImageJO("himawari-australia", "true", false));
        add(new TabFourImageJO("himawari-nz", "true", false));
        add(new TabFourImageJO("ovation-north", "true", false));
        add(new TabFourImageJO("ovation-south", "true", false));

    }};

    /**
     * A categories key followed by four values numbered one to four.
     */
    public static String tabFourImagecategories = "categories";
    public static String tabFourImageOrderOne = "cam";
    public static String tabFourImageOrderTwo = "satellite";
    public static String tabFourImageOrderThree = "map";
    public static String tabFourImageOrderFour = "chart";
    public static String date = "date";
    public static String url = "url";



    /**
     * Builds JSON by plain concatenation without escaping, so a quote in any argument breaks the
     * body. With latitude 64.8, longitude -147.7 and timeZone UTC, the common object becomes
     * {"lat":"64.8","long": "-147.7"}, and a tab comes before the tz key.
     */
    public static String getCommonApiBody(String latitude, String longitude, String timeZone) {
        return "{\"modules\": [\"common\"],\"common\": {\"lat\":\"" + latitude + "\",\"long\": \"" + longitude + "\"},\"format\": {\"date\": {" +
                "\t\"tz\": \"" + timeZone + "\"}}}";
    }

    /**
     * The doubles go through Double.toString and are quoted as strings, so 64.8 gives "64.8" while
     * 0.0001 gives "1.0E-4".
     */
    public static String getProbability(double latitude, double longitude) {
        return "{\"nowcast:local\":{\"lat\":\""+latitude+"\",\"long\":\""+longitude+"\"}}";
    }

    public static long NOTIFICATION_INTERVAL_LONG = 3600000;

    /**
     * Alerts endpoint; each string after it equals its own field name.
     */
    public static String swpcAlertUrl = baseUrl + "alerts";
    public static String product_id = "product_id";
    public static String serial = "serial";
    public static String parent_serial = "parent_serial";
    public static String message = "message";
    public static String expires_at = "expires_at";
    public static String active = "active";
    public static String request_date = "request_date";

}
