package com.pa.auroracast.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same shape as MainObject but carrying only "date", "ace" and "probability". Other keys in the
 * JSON are ignored.
 */
public class MainObjectTwo {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("ace")
    @Expose
    private Ace ace;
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
