/*
 * Bundles a time, a Kp value and a Kp type as unparsed strings with no validation; the no-arg
 * constructor leaves all three null.
 */
package com.pa.auroracast.model;

public class Kp15MinGraphData {

    /**
     * These fields are package-private, so classes in the model package can read them without the
     * getters.
     */
    String time;
    String kpValue;
    String kpType;

    public Kp15MinGraphData() {
    }

    public Kp15MinGraphData(String time, String kpValue, String kpType) {
        this.time = time;
        this.kpValue = kpValue;
        this.kpType = kpType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKpValue() {
        return kpValue;
    }

    public void setKpValue(String kpValue) {
        this.kpValue = kpValue;
    }

    public String getKpType() {
        return kpType;
    }

    public void setKpType(String kpType) {
        this.kpType = kpType;
    }
}
