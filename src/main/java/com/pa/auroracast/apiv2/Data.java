/*
 * Parses one JSON response string into display-ready text fields for aurora, solar-wind and local
 * weather values. Every field starts as "N/A". Each setter catches its own JSON errors, so a
 * missing key leaves only that field at its previous value. The three process methods parse the
 * stored response and fill different subsets of fields. They return false only when the whole
 * string is not a JSON object. Time getters reformat their stored ISO timestamps on each call,
 * while the other getters return the stored text.
 */
package com.pa.auroracast.apiv2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    /**
     * This is the shared placeholder, and the visibility-chance and time getters compare against
     * it to detect unset fields.
     */
    private final String NAVALUE = "N/A";
    private String response;
    /**
     * All fields keep "N/A" until a setter finds its key in the parsed JSON.
     */
    private String bzValue = NAVALUE, btValue = NAVALUE, speedValue = NAVALUE,
            densityValue = NAVALUE, highestVisibilityValue = NAVALUE, highestVisibilityLat = NAVALUE,
            highestVisibilityLong = NAVALUE, kpValue = NAVALUE,
            auroraVisibilityChance = NAVALUE, cloudCover = NAVALUE, temperature = NAVALUE,
            rain = NAVALUE, fog = NAVALUE, wind = NAVALUE, sunsetTime = NAVALUE,
            sunriseTime = NAVALUE, moonsetTime = NAVALUE, moonriseTime = NAVALUE, moonPhase = NAVALUE;

    /**
     * The constructor only stores the text; no field is filled until one of the process methods
     * runs.
     */
    public Data(String response) {
        this.response = response;
    }

    /**
     * Fills the widget subset: local visibility chance, Kp, Bz, density and speed. Only a response
     * that is not a JSON object makes this return false.
     */
    public boolean processAuroraWidget(){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            setAuroraVisibilityChance(jsonObject);
            setKpValue(jsonObject);
            setBzValue(jsonObject);
            setDensityValue(jsonObject);
            setSpeedValue(jsonObject);

        } catch (JSONException e) {
            Log.e("Data::", "JSONException:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Fills only the weather fields taken from the first "weather" array entry.
     */
    public boolean processWeatherWidget(){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            setWeatherDetails(jsonObject);

        } catch (JSONException e) {
            Log.e("Data::", "JSONException:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Fills every field. Because each setter is independent, their order does not matter, and a
     * missing key affects only its own field.
     */
    public boolean processResponse() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            setBzValue(jsonObject);
            setBtValue(jsonObject);
            setDensityValue(jsonObject);
            setSpeedValue(jsonObject);
            setHighestVisibilityValue(jsonObject);
            setAuroraVisibilityChance(jsonObject);
            setKpValue(jsonObject);
            setWeatherDetails(jsonObject);

        } catch (JSONException e) {
            Log.e("Data::", "JSONException:" + e.getMessage());
            return false;
        }
        return true;
    }

    public String getResponse() {
        return this.response;
    }

    /**
     * Replacing the response neither resets nor re-parses the fields, so a process method has to
     * be called again afterwards.
     */
    public void setResponse(String response) {
        this.response = response;
    }

    public String getBzValue() {
        return this.bzValue;
    }

    public void setBzValue(JSONObject jsonObject) {
        try {
            // If "bz" or its "value" is absent, the field keeps "N/A" or whatever an earlier parse
            // stored.
            this.bzValue = jsonObject.getJSONObject("bz").getString("value");
        } catch (JSONException e) {
        }
    }

    public String getBtValue() {
        return this.btValue;
    }

    public void setBtValue(JSONObject jsonObject) {
        try {
            this.btValue = jsonObject.getJSONObject("bt").getString("value");
        } catch (JSONException e) {
        }
    }

    public String getDensityValue() {
        return this.densityValue;
    }

    public void setDensityValue(JSONObject jsonObject) {
        try {
            this.densityValue = jsonObject.getJSONObject("density").getString("value");
        } catch (JSONException e) {
        }
    }

    public String getSpeedValue() {
        return this.speedValue;
    }

    public void setSpeedValue(JSONObject jsonObject) {
        try {
            this.speedValue = jsonObject.getJSONObject("speed").getString("value");
        } catch (JSONException e) {
        }
    }

    public String getHighestVisibilityValue() {
        return highestVisibilityValue;
    }

    public void setHighestVisibilityValue(JSONObject jsonObject) {
        try {
            // These three reads run in order. If "lat" is missing, the value has already been
            // updated while the latitude and longitude keep their old text.
            this.highestVisibilityValue = jsonObject.getJSONObject("nowcast:highest").getString("value");
            this.highestVisibilityLat = jsonObject.getJSONObject("nowcast:highest").getString("lat");
            this.highestVisibilityLong = jsonObject.getJSONObject("nowcast:highest").getString("long");
        } catch (JSONException e) {
        }
    }

    public String getKpValue() {
        return kpValue;
    }

    public void setKpValue(JSONObject jsonObject) {
        try {
            this.kpValue = jsonObject.getJSONObject("kp:current").getString("value");
        } catch (JSONException e) {
        }
    }

    public String getAuroraVisibilityChance2() {
        // The default is shown without a percent sign.
        if (this.auroraVisibilityChance.equals(NAVALUE)) {
            return this.auroraVisibilityChance;
        }
        // For example, a stored "42" is returned as "42 %".
        return this.auroraVisibilityChance + " %";
    }

    public String getAuroraVisibilityChance() {
        return auroraVisibilityChance;
    }

    public void setAuroraVisibilityChance(JSONObject jsonObject) {
        try {
            this.auroraVisibilityChance = jsonObject.getJSONObject("nowcast:local").getString("value");
        } catch (JSONException e) {
        }
    }

    /**
     * Only element 0 of the "weather" array is used. A missing or empty array throws before any
     * weather setter runs, so every weather field stays unchanged.
     */
    private void setWeatherDetails(JSONObject jsonObject) {
        JSONObject weatherDetailsObj;
        try {
            weatherDetailsObj = jsonObject.getJSONArray("weather").getJSONObject(0);

            setCloudCover(weatherDetailsObj);
            setTemperature(weatherDetailsObj);
            setRain(weatherDetailsObj);
            setFog(weatherDetailsObj);
            setWind(weatherDetailsObj);
            setSunsetTime(weatherDetailsObj);
            setSunriseTime(weatherDetailsObj);
            setMoonriseTime(weatherDetailsObj);
            setMoonsetTime(weatherDetailsObj);
            setMoonPhase(weatherDetailsObj);

        } catch (JSONException e) {

        }
    }

    public String getCloudCover() {
        return this.cloudCover;
    }

    public void setCloudCover(JSONObject jsonObject) {
        try {
            // The percent sign is appended only after a successful read, so "75" becomes "75 %".
            this.cloudCover = jsonObject.getString("cloud");
            this.cloudCover += " %";
        } catch (JSONException e) {
        }
    }

    public String getTemperature() {
        return this.temperature;
    }

    public void setTemperature(JSONObject jsonObject) {
        try {
            this.temperature = jsonObject.getString("temperature");
        } catch (JSONException e) {
        }
    }

    public String getRain() {
        return this.rain;
    }

    public void setRain(JSONObject jsonObject) {
        try {
            // scales the fraction by 100, keeping two decimals; a value that is not a number keeps
            // the field as it was
            double temp = Math.round(Double.parseDouble(jsonObject.getString("rain")) * 100 * 100);
            // Rounding to whole units after the two multiplications and then dividing by 100 keeps
            // two decimals. For example, 0.1234 gives 1234.0 and then 12.34. No percent sign is
            // appended.
            temp = temp / 100.00;
            this.rain = String.valueOf(temp);
        } catch (JSONException | NumberFormatException e) {
        }
    }

    public String getFog() {
        return this.fog;
    }

    public void setFog(JSONObject jsonObject) {
        try {
            // Same scaling as rain: 0.5 gives 5000, then 50.0. No percent sign is added here. A
            // value that is not a number keeps the field as it was.
            double temp = Math.round(Double.parseDouble(jsonObject.getString("fog")) * 100 * 100);
            temp = temp / 100.00;
            this.fog = String.valueOf(temp);
        } catch (JSONException | NumberFormatException e) {

        }
    }

    public String getWind() {
        return wind;
    }

    public void setWind(JSONObject jsonObject) {
        try {
            // Wind reads the "speed" key of the nested "wind" object as raw text.
            this.wind = jsonObject.getJSONObject("wind").getString("speed");

        } catch (JSONException e) {
        }

    }

    public String getSunsetTime() {
        // The raw timestamp is stored, and the 12-hour form is produced by formatTimeStamp every
        // time a time getter is called.
        return formatTimeStamp(this.sunsetTime);
    }

    public void setSunsetTime(JSONObject jsonObject) {
        try {
            this.sunsetTime = jsonObject.getJSONObject("sun").getString("sunset");
        } catch (JSONException e) {
        }
    }

    public String getSunriseTime() {
        return formatTimeStamp(this.sunriseTime);
    }

    public void setSunriseTime(JSONObject jsonObject) {
        try {
            this.sunriseTime = jsonObject.getJSONObject("sun").getString("sunrise");
        } catch (JSONException e) {
        }
    }

    public String getMoonsetTime() {
        return formatTimeStamp(this.moonsetTime);
    }

    public void setMoonsetTime(JSONObject jsonObject) {
        try {
            this.moonsetTime = jsonObject.getJSONObject("moon").getString("moonset");
        } catch (JSONException e) {
        }
    }

    public String getMoonriseTime() {
        return formatTimeStamp(moonriseTime);
    }

    public void setMoonriseTime(JSONObject jsonObject) {
        try {
            this.moonriseTime = jsonObject.getJSONObject("moon").getString("moonrise");
        } catch (JSONException e) {
        }
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    public void setMoonPhase(JSONObject jsonObject) {
        try {
            // The phase is scaled like rain, and dividing a double by the integer 100 still keeps
            // the fraction. For example, 0.2567 gives 2567.0, then 25.67, then "25.67 %".
            double temp = Math.round(Double.parseDouble(jsonObject.getJSONObject("moon").getString("phase")) * 100 * 100);
            temp = temp / 100;
            this.moonPhase = String.valueOf(temp) + " %";
        } catch (JSONException | NumberFormatException e) {
        }
    }

    // turns the time part of an ISO timestamp into a 12-hour "h:mm AM/PM" string
    private String formatTimeStamp(String timestamp) {
        // Both the literal text "null" and the placeholder map to "N/A".
        if (timestamp.equals("null") || timestamp.equals(NAVALUE)) {
            return NAVALUE;
        }

        Log.e("IAMMTP", "formatTimeStamp:" + timestamp);

        // An empty timestamp also becomes "N/A".
        if (!timestamp.isEmpty()) {
            try {
                String amPm = "";
                // A value such as "...T18:05:00+01:00" becomes "6:05 PM". Hours from 1 to 11 keep
                // an AM suffix, and hour 0 prints as "12:30 AM".
                String time = timestamp.split("T")[1];
                // Only a "+" offset is cut off. With a "-05:00" offset, splitting on ":" still
                // leaves the hour and minutes as the first two parts.
                time = time.split("\\+")[0];
                String[] times = time.split(":");
                int hour = Integer.parseInt(times[0]);

                if (hour > 12) {
                    amPm = " PM";
                    hour = hour - 12;
                } else if (hour == 12) {
                    amPm = " PM";
                } else if (hour == 0) {
                    amPm = " AM";
                    hour = 12;
                } else {
                    amPm = " AM";
                }
                // Minutes are kept as the original text and seconds are dropped, so "18:05:00"
                // becomes "6:05 PM".
                timestamp = hour + ":" + times[1] + amPm;
            } catch (ArrayIndexOutOfBoundsException e) {
                // malformed timestamps are returned unchanged
            }
        } else {
            timestamp = NAVALUE;
        }
        return timestamp;
    }

    public String getHighestVisibilityLat() {
        return highestVisibilityLat;
    }

    /**
     * Unlike the JSON-based setters, these two store the given text directly and do not touch the
     * visibility value.
     */
    public void setHighestVisibilityLat(String visibilityLat) {
        this.highestVisibilityLat = visibilityLat;
    }

    public String getHighestVisibilityLong() {
        return highestVisibilityLong;
    }

    public void setHighestVisibilityLong(String visibilityLong) {
        this.highestVisibilityLong = visibilityLong;
    }

}
