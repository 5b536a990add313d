package com.pa.auroracast.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding a String for each reading key used by Ace, except "date". Any key absent from
 * the JSON leaves its field null.
 */
public class Colour {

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
    /**
     * Values stay as raw strings, so any interpretation happens wherever they are read.
     */
    @SerializedName("kp")
    @Expose
    private String kp;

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

}
