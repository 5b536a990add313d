package com.pa.auroracast.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Root Gson model of the full response. Each nested object is null when its key is missing from
 * the JSON, so callers must check before reading.
 */
public class MainObject {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("ace")
    @Expose
    private Ace ace;
    @SerializedName("weather")
    @Expose
    private Weather weather;
    /**
     * The JSON key is "threeday", all lower case. Renaming the field is fine only while this
     * annotation stays.
     */
    @SerializedName("threeday")
    @Expose
    private Threeday threeday;
    @SerializedName("probability")
    @Expose
    private Probability probability;

    /**
     *
     * @return
     * The date
     */
    public String getDate() {
        return date;
    }

    /**
     *
     * @param date
     * The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     *
     * @return
     * The ace
     */
    public Ace getAce() {
        return ace;
    }

    /**
     *
     * @param ace
     * The ace
     */
    public void setAce(Ace ace) {
        this.ace = ace;
    }

    /**
     *
     * @return
     * The weather
     */
    public Weather getWeather() {
        return weather;
    }

    /**
     *
     * @param weather
     * The weather
     */
    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /**
     *
     * @return
     * The threeday
     */
    public Threeday getThreeday() {
        return threeday;
    }

    /**
     *
     * @param threeday
     * The threeday
     */
    public void setThreeday(Threeday threeday) {
        this.threeday = threeday;
    }

    /**
     *
     * @return
     * The probability
     */
    public Probability getProbability() {
        return probability;
    }

    /**
     *
     * @param probability
     * The probability
     */
    public void setProbability(Probability probability) {
        this.probability = probability;
    }

}
