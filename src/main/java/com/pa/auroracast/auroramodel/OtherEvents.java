/*
 * Describes a dated sky event or alert and turns it into display text. getImage picks the title,
 * description and notice by EventType, filling them from Type and the date fields. clone makes a
 * shallow copy, so the copy shares its Date objects with the original.
 */
package com.pa.auroracast.auroramodel;

import android.content.Context;

import com.pa.auroracast.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OtherEvents implements Cloneable, Serializable {

    public EventTypes EventType;
    public Date Date;
    public Date MeterorStartDate;
    public Date MeterorEndDate;
    public String Type;
    /**
     * Display flags: the button container starts shown, and the remaining-days text starts empty.
     */
    public Boolean showButtonContainer = true;
    public String remainingDaysString = "";

    /**
     * Object.clone copies fields one by one, and the class implements Cloneable, so super.clone
     * does not throw here.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     * The image, title, description and notice that show this event. A null EventType throws
     * NullPointerException.
     */
    public Properties getImage(Context context) {

        // Produces the full month name, a two-digit day and a four-digit year in the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        Properties item = new Properties();
        // This is the default icon for every type; only MeteorShower replaces it.
        item.image = R.drawable.aurora_notification_icon_colored;
        switch (EventType) {
            case LunarEclipse:
                item.title = context.getString(R.string.event_lunar_eclipse);
                item.description = context.getString(R.string.event_lunar_eclipse_description, Type, format.format(Date));
                item.notice = context.getString(R.string.event_lunar_eclipse_notice);
                break;
            // This branch reads MeterorStartDate, MeterorEndDate and Date, while the other dated
            // branches read only Date.
            case MeteorShower:
                item.image = R.drawable.meteor_shower_colored;
                item.title = context.getString(R.string.event_meteor_shower);
                item.description = context.getString(R.string.event_meteor_shower_description, Type,
                        format.format(MeterorStartDate), format.format(MeterorEndDate), format.format(Date));
                item.notice = context.getString(R.string.event_meteor_shower_notice);
                break;
            case FullMoon:
                item.title = context.getString(R.string.event_full_moon);
                item.description = context.getString(R.string.event_full_moon_description, Type, format.format(Date));
                item.notice = context.getString(R.string.event_full_moon_notice);
                break;
            // GlobalAuroraAlerts and About land here: Type is shown as it is, and
            // remainingDaysString becomes the notice.
            default:
                item.title = context.getString(R.string.alert);
                item.description = Type;
                item.notice = remainingDaysString;
                break;
        }
        // Both image fields end up holding the same resource.
        item.image_colored = item.image;
        return item;
    }

    /**
     * A non-static inner class, so each instance belongs to an OtherEvents object.
     */
    public class Properties {
        public int image;
        public int image_colored;
        public String notice;
        public String title;
        public String description;
    }
}
