/*
 * Static helpers with no shared state: theme colour lookup, date parsing and shifting, asset
 * reading, connectivity and location checks, a latch wait, a progress dialog, reverse geocoding,
 * distance, and unit conversion of wind, precipitation and temperature driven by stored
 * preferences. The largest path is getEvents, which reads three asset files through ReadFromfile,
 * turns each line's dates into Date objects through ParseDate (null means the line is skipped),
 * projects meteor showers forward year by year with addDays, and groups every resulting
 * OtherEvents into lists keyed by a date string in the caller's format.
 */
package com.pa.auroracast.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;
import com.pa.auroracast.GlobalValues;
import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.EventTypes;
import com.pa.auroracast.auroramodel.OtherEvents;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Utilities {


    /**
     * With resolveRefs true, resolveAttribute follows attribute references to the final value, so
     * data holds the resolved colour; if the theme lacks the attribute, data keeps the fresh
     * TypedValue's 0.
     */
    public static @ColorInt
    int getThemeColor(@NonNull Context context, @AttrRes int attribute){
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        return typedValue.data;
    }

    /**
     * Returns the current epoch time in whole seconds reduced modulo Integer.MAX_VALUE so it fits
     * an int; every call within the same second returns the same number.
     */
    public static int GetRandomNumber(){
        int num = (int) (new Date().getTime()/1000 % Integer.MAX_VALUE);
        return num;
    }

    /**
     * Any parse failure is logged and yields null, which every caller in getEvents treats as "skip
     * this line".
     */
    public static Date ParseDate(String input, SimpleDateFormat simpleDateFormat)
    {
        Date date = null;
        try
        {
            date = simpleDateFormat.parse(input);
        }
        catch (Exception e)
        {
            Log.e("",e.toString());
        }
        return date;
    }

    /**
     * Calendar applies the days, then the months, then the years, and clamps the day of month
     * after each step, so order matters: 29 Feb 2024 plus one year gives 28 Feb 2025. Negative
     * arguments move backwards; a new Date is returned and the input is left as it was.
     */
    public static Date addDays(Date date, int days, int months, int years) {
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(date); // Set specific date in the calendar

        // Add or subtract any number of days to the set date
        calendar.add(Calendar.DATE, days);

        // Add or subtract any number of months to the set date
        calendar.add(Calendar.MONTH, months);

        // Add or subtract any number of years to the set date
        calendar.add(Calendar.YEAR, years);

        return calendar.getTime();
    }

    /**
     * Reads from the app's assets, not the file system, as UTF-8, appending "\n" after every line
     * so the text always ends with a newline. On an IOException the text read so far, possibly
     * empty, is returned; the reader is closed in finally whether reading succeeded or not.
     */
    public static String ReadFromfile(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn;
        InputStreamReader isr ;
        BufferedReader input = null;
        try {
            fIn = context.getAssets().open(fileName);
            isr = new InputStreamReader(fIn, "UTF-8");
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line + "\n");
            }
        } catch (IOException e) {
            e.getMessage();
        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }

    /**
     * Map keys come from simpleDateFormat, so its pattern sets the grouping: with a day-level
     * pattern, all events of one day share a list. Within a list, lunar eclipses come first, then
     * full moons, then meteor shower days, each in file order.
     */
    public static Map<String, ArrayList<OtherEvents>> getEvents(Context context, SimpleDateFormat simpleDateFormat){

        // Parsing Lunar Eclipse

        Map<String, ArrayList<OtherEvents>>  dates = new ArrayMap<String, ArrayList<OtherEvents>>();

        String eclipse_dates = Utilities.ReadFromfile("lunar_eclipse.txt", context);
        // The regex splits on both "\n" and "\r\n" line endings.
        String eclipse_lines[] = eclipse_dates.split("\\r?\\n");
        // Eclipse lines are comma separated: the date as dd-MM-yy first, the event type third;
        // with a two-digit year SimpleDateFormat picks the century that places the date within 80
        // years before and 20 after the moment the format was created.
        SimpleDateFormat eclipseDateFormat = new SimpleDateFormat("dd-MM-yy");

        for(String line : eclipse_lines){
            String parts[] = line.split(",");
            Date date = Utilities.ParseDate(parts[0], eclipseDateFormat);

            if(date != null){
                OtherEvents otherEvents = new OtherEvents();
                otherEvents.Date = date;
                otherEvents.Type = parts[2];
                otherEvents.EventType = EventTypes.LunarEclipse;

                // The first event for a key creates its list; later events on the same key append
                // to it.
                String key = (simpleDateFormat.format(date));
                if(!dates.containsKey(key)){
                    ArrayList<OtherEvents> items = new ArrayList<OtherEvents>() ;
                    items.add(otherEvents);
                    dates.put(key, items);
                }else{
                    ArrayList<OtherEvents> items = dates.get(key);
                    items.add(otherEvents);
                }
            }
        }


        // Parsing Full Moon

        String full_moon_dates = Utilities.ReadFromfile("full_moon.txt", context);
        String full_moon_lines[] = full_moon_dates.split("\\r?\\n");
        // Full moon lines are pipe separated with the date, such as "MM dd, yyyy", trimmed from
        // the first field; a name is taken from the fourth field only when it exists, otherwise
        // the type is empty.
        SimpleDateFormat fullMoonDateFormat = new SimpleDateFormat("MM dd, yyyy");

        for(String line : full_moon_lines){
            String parts[] = line.split("\\|");
            Date date = Utilities.ParseDate(parts[0].trim(), fullMoonDateFormat);

            if(date != null){
                OtherEvents otherEvents = new OtherEvents();
                otherEvents.Date = date;

                if(parts.length > 3)
                    otherEvents.Type = parts[3].trim();
                else
                    otherEvents.Type = "";

                otherEvents.EventType = EventTypes.FullMoon;

                String key = (simpleDateFormat.format(date));
                if(!dates.containsKey(key)){
                    ArrayList<OtherEvents> items = new ArrayList<OtherEvents>() ;
                    items.add(otherEvents);
                    dates.put(key, items);
                }else{
                    ArrayList<OtherEvents> items = dates.get(key);
                    items.add(otherEvents);
                }
            }
        }


        // Parsing Meteor Shower
        String meteor_dates = Utilities.ReadFromfile("meteor.txt", context);
        String meteor_lines[] = meteor_dates.split("\\r?\\n");
        // Meteor lines are pipe separated as name, start, end and peak, each date in dd-MM-yyyy.
        SimpleDateFormat meteorDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        for(String line : meteor_lines){
            String parts[] = line.split("\\|");

            Date start_date = Utilities.ParseDate(parts[1].trim(), meteorDateFormat);
            Date end_date = Utilities.ParseDate(parts[2].trim(), meteorDateFormat);
            Date peak_date = Utilities.ParseDate(parts[3].trim(), meteorDateFormat);

            if(start_date != null && end_date != null && peak_date != null){

                 // Runs 51 passes, and each pass shifts all three dates one year before emitting,
                 // so the file's own year is never emitted: a shower listed for 2020 yields
                 // entries for 2021 through 2071.
                 for(int year = 0; year <= 50; year++){

                    start_date = Utilities.addDays(start_date, 0, 0, 1);
                    end_date = Utilities.addDays(end_date, 0, 0, 1);
                    peak_date = Utilities.addDays(peak_date, 0, 0, 1);

                    // TimeUnit truncates to whole days; an end before the start gives a negative
                    // count and the inner loop adds nothing.
                    long duration  = end_date.getTime() - start_date.getTime();
                    long days = TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS);

                    // The bound is inclusive, so a span from 1 Aug to 24 Aug (23 days) fills 24
                    // daily entries, one per key.
                    for(int count = 0; count <= days; count++){

                        // peakDate here is the day being filled, start plus count days, not the
                        // shower's peak.
                        Date peakDate = Utilities.addDays(start_date, count, 0, 0);
                        String key = simpleDateFormat.format(peakDate);

                        OtherEvents otherEvents = new OtherEvents();
                        // Clones give each daily entry its own Date instances, so changing one
                        // entry's dates cannot alter its siblings.
                        otherEvents.Date = (Date)peak_date.clone();
                        otherEvents.MeterorStartDate = (Date)start_date.clone();
                        otherEvents.MeterorEndDate = (Date)end_date.clone();
                        otherEvents.Type = parts[0];

                        // Dates parsed with the same pattern share midnight as the time of day,
                        // and adding whole days keeps it, so exact millisecond equality marks the
                        // peak day.
                        if(peakDate.compareTo(peak_date) == 0)
                            otherEvents.Type = parts[0] + " - Peak";

                        otherEvents.EventType = EventTypes.MeteorShower;

                            if(!dates.containsKey(key)){
                                ArrayList<OtherEvents> items = new ArrayList<OtherEvents>() ;
                                items.add(otherEvents);
                                dates.put(key, items);
                            }else{
                                ArrayList<OtherEvents> items = dates.get(key);
                                items.add(otherEvents);
                            }
                    }
                 }
            }
        }

        return dates;
    }

    /**
     * Returns true when either the GPS or the network provider is on, so network-only location
     * also counts.
     */
    public static boolean isGpsEnabled(Context context){
        LocationManager loc_manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = loc_manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean bskup_location_enabled = loc_manager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return (gps_enabled || bskup_location_enabled);
    }

    public static boolean isOnLine(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No connectivity service, or no active network, both count as offline.
        if(connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Volley answers on the main thread, so a service's worker thread waits here until its
     * request has ended and the service lives as long; with one retry that takes 20 s at most.
     */
    public static void awaitRequest(CountDownLatch requestEnded) {
        try {
            // The boolean from await is not checked, so the caller cannot tell whether the request
            // ended or the 30 s ran out.
            requestEnded.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown before returning and cannot be cancelled by the user, so the caller owns
     * it and must dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context, String MessageTxt){
        ProgressDialog progress = null;
        progress = new ProgressDialog(context);
        progress.setTitle("");
        progress.setMessage(MessageTxt);
        progress.setCancelable(false);
        progress.show();

        return progress;
    }

    /**
     * Asks the Geocoder synchronously for one address, takes its locality, falls back to the
     * country name when the locality is missing or shorter than two characters, and finally to a
     * string resource when nothing usable is found or the lookup throws.
     */
    public static String getLocationName(Context context, LatLng position){
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses_list = null;
        String locationName = null;

        try {
            addresses_list = geocoder.getFromLocation(position.latitude, position.longitude, 1);
            if(addresses_list != null && addresses_list.size() > 0) {
                locationName = addresses_list.get(0).getLocality();
                if (locationName == null || locationName.length() < 2)
                    locationName = addresses_list.get(0).getCountryName();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        if (locationName == null || locationName.length() < 2)
            locationName = context.getString(R.string.not_available_name_for_location);

        return locationName;
    }

    /**
     * Returns metres; the provider names given to Location are labels only and take no part in the
     * distance.
     */
    public static double getDistance(LatLng point1, LatLng point2) {
        Location locationA = new Location("pointA");

        locationA.setLatitude(point1.latitude);
        locationA.setLongitude(point1.longitude);

        Location locationB = new Location("pointB");

        locationB.setLatitude(point2.latitude);
        locationB.setLongitude(point2.longitude);

        double distance = locationA.distanceTo(locationB);

        return distance;
    }

    // preference helper
    public static Double getWindSpeedValue(Context context, Double speed){

        double result;

        try {
            if (getWindSpeedMeasure(context).equals(Constants.UNIT_MPH)) {
                double mphSpeed = kmTomiles(speed);
                result = ((int)(mphSpeed * 10))/10.0;
            }else{
                result = ((int)(speed * 10))/10.0;
            }
        }catch(NumberFormatException nfe){
            result = 0.0;
        }

        return result;
    }

    public static String getWindSpeedMeasure(Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        return appPrefs.getPrefUnitImperial();
    }

    private static Double kmTomiles(double km){
        Double mile = null;
        try {
            // 0.621371 is the number of miles in one kilometre.
            mile = km * 0.621371;
        }catch(NumberFormatException nfe){
            mile = 0.0;
        }
        return mile;
    }

    /**
     * -1 means no direction and gives an empty string. After % 360, values from 15 through 345
     * fall into 60-degree or 30-degree sectors checked in ascending order (90 gives the left icon,
     * 345 the down-right icon), while 346–359, 0–14 and any other negative value give the down
     * icon.
     */
    public static String getWindDirectionIcon(Context context, int direction) {
        if (direction == -1) return "";

        direction = direction % 360;
        if (direction <= 345 && direction >= 15) {
            if (direction < 75) {
                return context.getString(R.string.icon_direction_down_left);
            } else if (direction < 105) {
                return context.getString(R.string.icon_direction_left);
            } else if (direction < 165) {
                return context.getString(R.string.icon_direction_up_left);
            } else if (direction < 195) {
                return context.getString(R.string.icon_direction_up);
            } else if (direction < 255) {
                return context.getString(R.string.icon_direction_up_right);
            } else if (direction < 285) {
                return context.getString(R.string.icon_direction_right);
            } else {
                return context.getString(R.string.icon_direction_down_right);
            }
        } else {
            return context.getString(R.string.icon_direction_down);
        }
    }

    public static String getPrecipitationMeasure(Context context) {

        String result = PreferenceManager.getDefaultSharedPreferences(context).
                getString(context.getString(R.string.pref_precipitation_key),
                        context.getString(R.string.pref_precipitation_default));

        // The level-description choice is turned into "", which getPrecipitationValue reads as
        // "show a level word instead of a number".
        if (result.equals(context.getString(R.string.precip_level_description)))
            result = "";

        return result;
    }

    public static String getPrecipitationValue(Context context, Double value){
        String result;

        // Numeric branches truncate to three decimals instead of rounding, so 0.1234 becomes
        // "0.123"; the cm branch multiplies by 2.54 first, and the last branch shows the value in
        // its incoming unit.
        if (getPrecipitationMeasure(context).equals(context.getString(R.string.cm_per_hour)))
            result = String.valueOf(((int)(inchToCm(value) * 1000)) / 1000.0);
        else if (getPrecipitationMeasure(context).equals(""))
            result = getPrecipitationLevel(context, value);
        else
            result = String.valueOf(((int)(value * 1000)) / 1000.0);

        return result;
    }

    private static Double inchToCm(double inch){
        Double result = null;
        result = inch * 2.54;
        return result;
    }

    public static String getPrecipitationLevel(Context context, Double value) {
        String result;

        // Thresholds from GlobalValues are tested in rising order with exclusive upper bounds;
        // only an exact 0 gets the zero word.
        if(value == 0) {
            result = context.getString(R.string.zero);
        }
        else if (value < GlobalValues.VERY_LOW_PRECIP) {
            result = context.getString(R.string.very_low);
        }
        else if (value < GlobalValues.LOW_PRECIP) {
            result = context.getString(R.string.low);
        }
        else if (value < GlobalValues.MEDIUM_PRECIP) {
            result = context.getString(R.string.medium);
        }
        else if (value < GlobalValues.HIGH_PRECIP) {
            result = context.getString(R.string.high);
        }
        else {
            result = context.getString(R.string.very_high);
        }

        return result;
    }

    /**
     * Returns the stored temperature preference; getTemperatureValue compares it with the Celsius
     * icon string.
     */
    public static String getTemperatureIcon(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.pref_temperature_key),
                context.getString(R.string.pref_temperature_default));
    }

    private static Double fahrenheitToCelsius(double fahrenheit){
        Double result = null;
        // Subtracting 32 first makes the expression a double, so 5 / 9 is not integer division: 50
        // °F gives 10 °C.
        result = (fahrenheit - 32) * 5 / 9;
        return result;
    }
    /**
     * Input is taken as Fahrenheit; intValue truncates toward zero, so 33.8 °F gives 1 °C and 72.9
     * °F stays 72.
     */
    public static int getTemperatureValue(Context context, Double temperature){
        if (getTemperatureIcon(context).equals(context.getString(R.string.icon_celsius)))
            return fahrenheitToCelsius(temperature).intValue();
        else
            return temperature.intValue();
    }
}
