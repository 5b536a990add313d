/*
 * Stores a map location through Realm, keyed by a string id, with coordinates, display text, an
 * optional probability and a creation time; the attached map marker is left out of storage. Every
 * constructor stamps createdAt with the current time, and populateFromAddress fills title and
 * subtitle from a geocoder Address.
 */
package com.pa.auroracast.model;

import android.location.Address;

import com.google.android.gms.maps.model.Marker;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class AuroraLocation extends RealmObject {

    @PrimaryKey
    private String id;
    private double lat;
    private double lng;
    private String title;
    private String subtitle;
    private Integer probability;
    private Date createdAt;

    /**
     * Kept in memory only; Realm does not store this field.
     */
    @Ignore
    private Marker mapMarker;

    public AuroraLocation() {
        this.createdAt = new Date();
    }

    public AuroraLocation(String id, double lat, double lng, String title, String subtitle) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.title = title;
        this.subtitle = subtitle;
        this.createdAt = new Date();
    }

    /**
     * Leaves id and subtitle null. The title starts as a fixed placeholder, which
     * populateFromAddress overwrites only when the address has a country name.
     */
    public AuroraLocation(double lat, double lng, int probability) {
        this.lat = lat;
        this.lng = lng;
        this.probability = probability;
        this.title = "????";
        this.createdAt = new Date();
    }

    /**
     * Tries the richest form first. With locality L, admin area A and country C, the title becomes
     * "A, C" and the subtitle "L". Without a locality only the title is set, with only a country
     * the title is C, and with no country nothing changes.
     */
    public void populateFromAddress(Address location) {

        if (location == null) return;

        if (location.getLocality() != null && location.getAdminArea() != null && location.getCountryName() != null) {
            setTitle(location.getAdminArea() + ", " + location.getCountryName());
            setSubtitle(location.getLocality());
        } else if (location.getAdminArea() != null && location.getCountryName() != null) {
            setTitle(location.getAdminArea() + ", " + location.getCountryName());
        } else if (location.getCountryName() != null) {
            setTitle(location.getCountryName());
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Integer getProbability() {
        return probability;
    }

    public void setProbability(Integer probability) {
        this.probability = probability;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Marker getMapMarker() {
        return mapMarker;
    }

    public void setMapMarker(Marker mapMarker) {
        this.mapMarker = mapMarker;
    }
}
