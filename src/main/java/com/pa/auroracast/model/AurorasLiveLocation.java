package com.pa.auroracast.model;

/**
 * One entry of the auroras.live locations answer, as Gson reads it.
 */
public class AurorasLiveLocation {

    private String id;
    private double lat;
    private double lng;
    private String name;
    private String subdivision;
    private String country;

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getSubdivision() {
        return subdivision;
    }

    public String getCountry() {
        return country;
    }
}
