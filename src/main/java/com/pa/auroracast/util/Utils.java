/*
 * Static helpers with no shared state, grouped by job. Some turn JSON response text into model
 * objects, using Gson for bulk mapping and org.json for manual reads. Some turn timestamp strings
 * into 12-hour clock text or compare them with the current time. Others convert temperature and
 * speed units and load images through Glide. Failures mostly come back as values instead of
 * exceptions: null, GlobalValues.SERVER_ERROR, false, or a partial list.
 */
package com.pa.auroracast.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pa.auroracast.GlobalValues;
import com.pa.auroracast.R;
import com.pa.auroracast.model.ForecastChild;
import com.pa.auroracast.model.ForecastParent;
import com.pa.auroracast.model.Kp15MinGraphData;
import com.pa.auroracast.model.Location;
import com.pa.auroracast.model.MainObject;
import com.pa.auroracast.model.MainObjectTwo;
import com.pa.auroracast.model.Wind;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    // Returns a random value in [offset, offset + range)
    public static float getRandom(float range, float offset) {
        Double rand = Math.random();
        return (float) (rand * range) + offset;
    }

    /**
     * Gives " hh:mm a" text, with a leading space, only when the parsed instant is later than now.
     * It gives null when the instant is not later and SERVER_ERROR on any exception.
     */
    public static String convertDateTo12HourTimeCheck(String dateTime) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // If parsing fails, date stays null and the format calls below throw, which the outer
            // catch turns into SERVER_ERROR.
            Date date = null;
            try {
                date = simpleDateFormat.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf = new SimpleDateFormat(" hh:mm a");

            // Formatting and reparsing both this value and the current time drops milliseconds,
            // because the pattern stops at seconds. The comparison below is therefore made at
            // whole-second precision.
            Date time = simpleDateFormat.parse(simpleDateFormat.format(date));

            Date localTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            Log.d("TIMETIMECHECK", time + "_" + localTime);

            if (time.after(localTime)) {
                // sdf has no zone set, so the clock text is in the device's default time zone.
                return sdf.format(date);
            }
        } catch (Exception e) {
            return GlobalValues.SERVER_ERROR;
        }
        return null;
    }

    /**
     * Unlike the checked variant, this always returns the formatted time, past or future, with no
     * leading space.
     */
    public static String convertDateTo12HourTime(String dateTime) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A parse failure leaves date null; sdf.format then throws, and the caller gets
            // SERVER_ERROR instead of a time.
            Date date = null;
            try {
                date = simpleDateFormat.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The pattern is applied in the device's default zone. For example, an input of 14:05
            // in UTC on a UTC+2 device gives "04:05 PM", with the AM/PM marker following the
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            Log.d("TIMETIME", sdf.format(date) + "_" + dateTime);
            return sdf.format(date);
        } catch (Exception e) {
            return GlobalValues.SERVER_ERROR;
        }
    }

    /**
     * The pattern has no zone field and no zone is set, so the text is read as device-local time.
     * DateFormat.parse(String) ignores any trailing characters after the seconds. A value equal to
     * now returns false, as does unparseable text.
     */
    public static boolean isDateTimeGreateThanCurrent(String dateTime) {
        Date currentTime = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date time1 = new Date();
        try {
            time1 = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (time1.after(currentTime)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gson maps the whole response into MainObject first. The weather.forecast object, whose keys
     * are arbitrary names, is then rebuilt by hand. Each entry becomes one ForecastChild, and the
     * resulting list replaces the forecast on the weather object. Any missing key, malformed value
     * or null weather object makes the whole method return null.
     */
    public static MainObject parseApiDataFromStringToObject(String data) {
        try {
            JSONObject responseJson = new JSONObject(data);
            Gson gson = new GsonBuilder().create();
            MainObject mainObject = gson.fromJson(responseJson.toString(), MainObject.class);
            String forecastSub = responseJson.getJSONObject("weather").getJSONObject("forecast").toString();
            Set<Map.Entry<String, JsonElement>> entrySet = new JsonParser().parse(forecastSub).getAsJsonObject().entrySet();
            ForecastParent forecastParent = new ForecastParent();
            List<ForecastChild> childList = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                // Each Gson element is re-read as an org.json object so getString can be used. On
                // Android, getString coerces numeric values to text, but it throws when a key is
                // absent.
                JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                ForecastChild forecastChild = new ForecastChild();
                forecastChild.setTemperature(jsonObject.getString("temperature"));
                forecastChild.setCloud(jsonObject.getString("cloud"));
                forecastChild.setRain(jsonObject.getString("rain"));
                forecastChild.setHumidity(jsonObject.getString("humidity"));
                forecastChild.setFog(jsonObject.getString("fog"));
                forecastChild.setSymbol(jsonObject.getString("symbol"));
                forecastChild.setDate(jsonObject.getString("date"));

                //setting wind
                JSONObject windJson = new JSONObject(jsonObject.getString("wind"));
                Wind wind = new Wind();
                wind.setSpeed(windJson.getDouble("speed"));
                wind.setDirection(windJson.getString("direction"));
                forecastChild.setWind(wind);

                //setting location
                JSONObject locationJson = new JSONObject(jsonObject.getString("location"));
                Location location = new Location();
                location.setLat(locationJson.getString("lat"));
                location.setLong(locationJson.getString("long"));
                location.setName(locationJson.getString("name"));
                location.setState(locationJson.getString("state"));
                location.setCountry(locationJson.getString("country"));
                forecastChild.setLocation(location);

                childList.add(forecastChild);
            }
            forecastParent.setForecast(childList);
            // This overwrites whatever Gson put in the forecast field with the manually built
            // list.
            mainObject.getWeather().setForecast(forecastParent);

            return mainObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plain Gson mapping. Any parse or mapping exception yields null rather than an error object.
     */
    public static MainObjectTwo parseAceDataFromStringToObject(String data) {
        try {
            JSONObject responseJson = new JSONObject(data);
            Gson gson = new GsonBuilder().create();
            MainObjectTwo mainObjectTwo = gson.fromJson(responseJson.toString(), MainObjectTwo.class);
            return mainObjectTwo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects an array of arrays and reads the first three elements of each row as strings. A
     * JSONException on some row ends the loop, but rows already added stay in the returned list.
     * Bad top-level JSON gives an empty list.
     */
    public static ArrayList<Kp15MinGraphData> parseKp15MinData(String kp15MinString) {
        ArrayList<Kp15MinGraphData> list = new ArrayList<Kp15MinGraphData>();
        JSONArray json = null;
        try {
            json = new JSONArray(kp15MinString);
            for (int i = 0; i < json.length(); i++) {
                JSONArray jsonSubArray = json.getJSONArray(i);
                list.add(new Kp15MinGraphData(jsonSubArray.getString(0), jsonSubArray.getString(1), jsonSubArray.getString(2)));
                System.out.println("--> " + jsonSubArray.get(0) + " - " + jsonSubArray.get(1) + " - " + jsonSubArray.get(2));
            }
        } catch (JSONException e) {
            System.out.println("Parsing exception " + e.getMessage());
        }
        return list;
    }

    /**
     * Input is Celsius. UNIT_F applies temp * 9/5 + 32, so 10.0 becomes "50.00". Any other unit
     * falls back to the Celsius value. "%.02f" uses the default locale, so the decimal separator
     * may be a comma.
     */
    public static String getConvertedTemprature(Double temp, String fromTo) {
        switch (fromTo) {
            case Constants.UNIT_C:
                return String.format("%.02f", temp);
            case Constants.UNIT_F:
                return String.format("%.02f", temp * (9.0 / 5) + 32);
        }
        return String.format("%.02f", temp);

    }

    /**
     * Input is in km/h. UNIT_MPH divides by 1.609344, so 16.09344 becomes "10.00". Unknown units
     * return the km/h value unchanged.
     */
    public static String getConvertedSpeed(Double speed, String fromTo) {
        switch (fromTo) {
            case Constants.UNIT_KPH:
                return String.format("%.02f", speed);
            case Constants.UNIT_MPH:
                return String.format("%.02f", speed / 1.609344);
        }
        return String.format("%.02f", speed);
    }

    public static void loadImage(final Context mContext, String downloadLocationUrl, String key, final ImageView imageView, final int error, int placeholder, final TextView textView) {
        Log.e("IAMMTP", "loadImage:" + downloadLocationUrl);
        // The StringSignature ties the cache entry to key, so passing a different key forces a
        // fresh load instead of the cached image. The thumbnail request at 0.1 size can appear
        // before the full image.
        Glide.with(mContext).load(downloadLocationUrl).signature(new StringSignature(key)).error(error)
                .placeholder(placeholder).thumbnail(0.1f)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // A SimpleTarget is not bound to a view, so the placeholder and the result
                        // must be put into imageView by hand.
                        imageView.setImageDrawable(placeholder);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        try {
                            Log.e("IAMMTP", "Utils:loadImage:" + e.getMessage());
                            // A null exception or null message throws a NullPointerException here.
                            // It is caught below and shows the image_not_available text instead.
                            if (e.getMessage().contains("Unable to resolve host")) {
                                textView.setText(mContext.getResources().getString(R.string.volley_error_msg_three));
                            } else {
                                textView.setText("Error:" + e.getMessage());
                            }
                        } catch (NullPointerException e1) {
                            textView.setText(mContext.getResources().getString(R.string.image_not_available));
                            Log.e("IAMMTP", "Utils:loadImage:NullPointerException" + e1.getMessage());
                        }

                        // Whatever branch ran, the view ends with the fixed camera drawable rather
                        // than the errorDrawable Glide passed in.
                        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.belvedere_ic_camera));
                    }
                });

    }


    public static void loadGifImage(Context context, String url, ImageView sysImage) {
        // asGif decodes the data as an animated GIF. DiskCacheStrategy.SOURCE keeps the original
        // downloaded bytes in the disk cache.
        Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(sysImage);
    }

}
