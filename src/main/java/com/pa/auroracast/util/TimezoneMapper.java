/*
 * Answers a time zone id for a coordinate; the zone borders are loaded on first use and kept for
 * the process.
 */
package com.pa.auroracast.util;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.time.ZoneId;

/**
 * Maps a coordinate to the IANA time zone id of the place, through the time zone borders of
 * the timeshape package. The borders are loaded once, on the first call.
 */
public class TimezoneMapper {

    /**
     * Null until the first lookup; the synchronized method keeps two first calls from loading the
     * borders twice.
     */
    private static TimeZoneEngine engine;

    private TimezoneMapper() {
    }

    /**
     * For example 69.65, 18.96 (Tromsø) gives "Europe/Oslo". A point at sea, outside every zone,
     * gives "UTC".
     */
    public static synchronized String latLngToTimezoneString(double lat, double lng) {
        if (engine == null) {
            engine = TimeZoneEngine.initialize();
        }
        return engine.query(lat, lng).map(ZoneId::getId).orElse("UTC");
    }
}
