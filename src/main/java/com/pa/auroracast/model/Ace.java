package com.pa.auroracast.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the "ace" object. Every reading stays a String, so callers must parse numbers
 * themselves and handle null when a key is absent.
 */
public class Ace {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("bz")
    @Expose
    private String bz;
    @SerializedName("density")
    @Expose
    private String density;
    @SerializedName("speed")
    @Expose
    private String speed;
    @SerializedName("kp1hour")
    @Expose
    private String kp1hour;
    @SerializedName("kp4hour")
    @Expose
    private String kp4hour;
    @SerializedName("kp")
    @Expose
    private String kp;
    /**
     * A nested object with the same reading keys, minus "date"; it is null when the JSON has no
     * "colour" key.
     */
    @SerializedName("colour")
    @Expose
    private Colour colour;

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
     * The bz
     */
    public String getBz() {
        return bz;
    }

    /**
     *
     * @param bz
     * The bz
     */
    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     *
     * @return
     * The density
     */
    public String getDensity() {
        return density;
    }

    /**
     *
     * @param density
     * The density
     */
    public void setDensity(String density) {
        this.density = density;
    }

    /**
     *
     * @return
     * The speed
     */
    public String getSpeed() {
        return speed;
    }

    /**
     *
     * @param speed
     * The speed
     */
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     *
     * @return
     * The kp1hour
     */
    public String getKp1hour() {
        return kp1hour;
    }

    /**
     *
     * @param kp1hour
     * The kp1hour
     */
    public void setKp1hour(String kp1hour) {
        this.kp1hour = kp1hour;
    }

    /**
     *
     * @return
     * The kp4hour
     */
    public String getKp4hour() {
        return kp4hour;
    }

    /**
     *
     * @param kp4hour
     * The kp4hour
     */
    public void setKp4hour(String kp4hour) {
        this.kp4hour = kp4hour;
    }

    /**
     *
     * @return
     * The kp
     */
    public String getKp() {
        return kp;
    }

    /**
     *
     * @param kp
     * The kp
     */
    public void setKp(String kp) {
        this.kp = kp;
    }

    /**
     *
     * @return
     * The colour
     */
    public Colour getColour() {
        return colour;
    }

    /**
     *
     * @param colour
     * The colour
     */
    public void setColour(Colour colour) {
        this.colour = colour;
    }

}
