package com.pa.auroracast.auroramodel;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OtherEvents implements Cloneable, Serializable {

    public EventTypes EventType;
    public Date Date;
    public Date MeterorStartDate;
    public Date MeterorEndDate;
    public String Type;
    public Boolean showButtonContainer = true;
    public String remainingDaysString = "";

    /**
     * Shallow copy, so the clone shares its Date objects with the original. The null return cannot
     * occur because this class implements Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     * Returns a new Properties with only default field values. A null EventType throws
     * NullPointerException.
     */
    public Properties getImage(Context context) {

        new SimpleDateFormat("MMMM dd, yyyy");
        Properties item = new Properties();
        EventType.ordinal();
        return item;
    }

    public class Properties {
        public int image;
        public int image_colored;
        public String notice;
        public String title;
        public String description;
    }
}
