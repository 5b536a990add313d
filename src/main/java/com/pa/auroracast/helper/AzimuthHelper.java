/*
 * Computes the sun's azimuth for a place and moment from a low-precision solar position model. It
 * also offers two static spherical-earth helpers: a destination point from an origin, bearing and
 * distance, and the distance between two points. getAzimuth chains small steps, starting from a
 * day count from calcTime. The day count gives mean longitude, mean anomaly and obliquity; these
 * give ecliptic longitude, then right ascension and declination. Sidereal time, taken from the day
 * count and the UTC hour and shifted by longitude, gives the hour angle, and latitude, declination
 * and hour angle then give the azimuth. Angles pass between steps in radians, except mean
 * longitude (degrees) and sidereal time (hours), and the result is returned in degrees.
 */
package com.pa.auroracast.helper;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.TimeZone;

public class AzimuthHelper {
    /**
     * Mean Earth radius in kilometres, so distances passed to getDistanceLocation must be in km.
     */
    private static final double EARTH_RADIUS = 6371;


    public double getAzimuth(LatLng latLng, Calendar calendar) {
        double azimuth;
        int month = calendar.get(Calendar.MONTH); //0 to 11
        int day = calendar.get(Calendar.DAY_OF_MONTH); //1 to maxNumberOfDays
        int maxNumberOfDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); //e.g. 31 for July

        // A day count with a fractional day.
        double days = calcTime(calendar);
        double longitude = latLng.longitude;
        double latitude = latLng.latitude;

        double meanLongitudeDegrees = meanLongitudeDegrees(days);
        double meanAnomalyRadians = meanAnomalyRadians(days);
        double eclipticLongitudeRadians = eclipticLongitudeRadians(meanLongitudeDegrees, meanAnomalyRadians);
        double eclipticObliquityRadians = eclipticObliquityRadians(days);

        double rightAscensionRadians = rightAscensionRadians(eclipticObliquityRadians, eclipticLongitudeRadians);
        double rightDeclinationRadians = rightDeclinationRadians(eclipticObliquityRadians, eclipticLongitudeRadians);

        double greenwichMeanSiderealTimeHours = greenwichMeanSiderealTimeHours(days, getHours(calendar));
        double localMeanSiderealTimeRadians = localMeanSiderealTimeRadians(greenwichMeanSiderealTimeHours, longitude);
        double hourAngleRadians = hourAngleRadians(localMeanSiderealTimeRadians, rightAscensionRadians);

        // Only latitude is converted here, because longitude went in as degrees to the sidereal
        // step above.
        latitude = radians(latitude);
        double elevationRadians = elevationRadians(latitude, rightDeclinationRadians, hourAngleRadians);
        double solarAzimuthRadiansCharlie = solarAzimuthRadiansCharlie(latitude, rightDeclinationRadians, hourAngleRadians);

        double elevation = degrees(elevationRadians);
        azimuth = degrees(solarAzimuthRadiansCharlie);
        return azimuth;
    }

    /**
     * @param origin    starting coordinate
     * @param azimuth   direction in degrees where 0 to 360
     * @param distance  needs to be in Km
     * @return new coordinate based on the values provided
     */
    public static LatLng getDistanceLocation(LatLng origin, double azimuth, double distance) {
        // Great-circle destination on a sphere, where the angular distance is km divided by
        // EARTH_RADIUS. For example, from (0, 0) with azimuth 0 and 111.19 km, the angle is about
        // 0.01745 rad (1°). asin then gives latitude 1° and atan2 adds 0, so the result is (1, 0).
        // Longitude is not wrapped back into −180..180.
        double azimuthRadians = radians(azimuth);
        double angularDistance = distance / EARTH_RADIUS;
        double oldLatitude = radians(origin.latitude);
        double oldLongitude = radians(origin.longitude);
        double newLatitude = Math.asin(Math.sin(oldLatitude) * Math.cos(angularDistance) + Math.cos(oldLatitude) * Math.sin(angularDistance) * Math.cos(azimuthRadians));

        double newLongitude = oldLongitude + Math.atan2(Math.sin(azimuthRadians) * Math.sin(angularDistance) * Math.cos(oldLatitude), Math.cos(angularDistance) - Math.sin(oldLatitude) * Math.sin(newLatitude));

        return new LatLng(degrees(newLatitude), degrees(newLongitude));
    }

    /**
     * @param location1
     * @param location2
     * @return distance in kilometers between the two locations
     */
    public static double calcDistanceBetweenPoints(LatLng location1, LatLng location2){
        // Uses the spherical law of cosines. The central angle in degrees times 60 gives nautical
        // miles, times 1.1515 gives statute miles, and times 1.609344 gives km. For example, two
        // equator points 1° apart give 1°, then 60, then 69.09 miles, then about 111.19 km.
        double theta = location1.longitude - location2.longitude;
        double dist = Math.sin(radians(location1.latitude)) * Math.sin(radians(location2.latitude))
                + Math.cos(radians(location1.latitude)) * Math.cos(radians(location2.latitude)) * Math.cos(radians(theta));
        dist = Math.acos(dist);
        dist = degrees(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344; //kilometers

        return dist;
    }


    private double getHours(Calendar calendar) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(calendar.getTimeInMillis());
        // Returns the fractional UTC hour, so 18:30:00 gives 18 + 30/60 + 0 = 18.5.
        double result = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60F + c.get(Calendar.SECOND) / 3600F;
        return result;
    }

    /**
     * Counts days from a base for 1949, adding 365 per year, one leap day per four years (integer
     * division), the day of year and the fraction of the day, then shifts so the count is 0 at
     * year 2000, day 1, 12:00 UTC. Trace for that moment: previousYears 51 and LeapDays 12 give
     * 32916.5 + 18615 + 12 + 1 + 0.5 = 51545.0, and minus 51545 gives 0.
     */
    private double calcTime(Calendar calendar) {
        //suppose that we have a year in 4 digits, a month and a day of month
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(calendar.getTimeInMillis());

        int year = c.get(Calendar.YEAR);
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        double DeltaUT = getHours(calendar) / 24;

        int previousYears = year - 1949;
        int LeapDays = previousYears / 4; //integer division!
        double result = 32916.5 + previousYears * 365 + LeapDays + dayOfYear + DeltaUT;
        result = result - 51545.0;

        return result;
    }

    private double meanLongitudeDegrees(double days) {
        double result = 280.460 + .9856474 * days;
        // Java's % keeps the sign of the left operand, so for negative day counts this angle can
        // be negative rather than in 0..360.
        result = result % 360;
        return result;
    }

    private double greenwichMeanSiderealTimeHours(double days, double hours) {
        // Sidereal time in hours: a constant at day count 0, plus about 0.0657 h gained per day,
        // plus the UTC hour, then reduced modulo 24.
        double result = 0.06570982187986374 * days + 6.6973748207092285 + hours;
        result = result % 24;
        return result;
    }

    private double meanAnomalyRadians(double days) {
        double result = 357.528 + .9856003 * days;
        result = result % 360;
        return radians(result);
    }

    private double eclipticLongitudeRadians(double meanLongitudeDegrees, double meanAnomalyRadians) {
        double result = meanLongitudeDegrees + 1.915 * Math.sin(meanAnomalyRadians) + .02 * Math.sin(2 * meanAnomalyRadians);
        result = result % 360;
        return radians(result);
    }

    /**
     * This is the angle between earth's equator and the ecliptic
     */
    private double eclipticObliquityRadians(double d) {
        double result = 23.439 - .0000004 * d;
        return radians(result);
    }

    /**
     * atan alone covers only −π/2..π/2, so the signs of numerator and denominator pick the
     * quadrant and move the result into 0..2π. For example, numerator −0.5 and denominator 0.5
     * give atan(−1) = −π/4, which is the fourth quadrant, so adding 2π gives 7π/4.
     */
    private double rightAscensionRadians(double eclipticObliquityRadians, double eclipticLongitudeRadians) {
        double numerator = Math.cos(eclipticObliquityRadians) * Math.sin(eclipticLongitudeRadians);
        double denominator = Math.cos(eclipticLongitudeRadians);
        double result = Math.atan(numerator / denominator);
        if (denominator < 0) { // II or III quadrant
            result += Math.PI;
        } else { //I or IV quadrant
            if (numerator < 0) //IV quadrant
                result += Math.PI * 2;
        }
        return result;
    }

    private double rightDeclinationRadians(double eclipticObliquityRadians, double eclipticLongitudeRadians) {
        double result = Math.asin(Math.sin(eclipticObliquityRadians) * Math.sin(eclipticLongitudeRadians));
        return result;
    }

    private double localMeanSiderealTimeRadians(double greenwichMeanSiderealTimeHours, double longitudeDegrees) {
        // Longitude in degrees becomes hours at 15° per hour, and the sum mod 24 is turned back
        // into degrees and then radians. For example, GMST 10 h at longitude 30° gives 12 h, then
        // 180°, then π.
        double result = greenwichMeanSiderealTimeHours + (longitudeDegrees / 15);
        result = result % 24;
        return radians(result * 15);
    }

    private double hourAngleRadians(double localMeanSiderealTimeRadians, double rightAscensionRadians) {
        // Adding π, taking % 2π and subtracting π folds a non-negative sum into −π..π. For
        // example, LMST π and right ascension π/2 give 3π/2, and minus π leaves π/2.
        double result = localMeanSiderealTimeRadians - rightAscensionRadians + Math.PI;
        result = result % (2 * Math.PI);
        result -= Math.PI;
        return result;
    }

    private double elevationRadians(double latitudeRadians, double rightDeclinationRadians, double hourAngleRadians) {
        double result = Math.asin(Math.sin(rightDeclinationRadians) * Math.sin(latitudeRadians) + Math.cos(rightDeclinationRadians) * Math.cos(latitudeRadians) * Math.cos(hourAngleRadians));
        return result;
    }

    /**
     * acos yields only 0..π, so the sign of the hour angle chooses the half, and the result runs
     * clockwise from north. For example, latitude 60°, declination 0 and hour angle 0 give zenith
     * acos(0.5) = 60°. The second acos then gets 0.433/0.433 = 1, which gives 0. Finally, 3π − 0
     * mod 2π gives π, due south.
     */
    private double solarAzimuthRadiansCharlie(double latitudeRadians, double rightDeclinationRadians, double hourAngleRadians) {
        double zenithRadians = Math.acos(Math.sin(latitudeRadians) * Math.sin(rightDeclinationRadians) + Math.cos(latitudeRadians) * Math.cos(rightDeclinationRadians) * Math.cos(hourAngleRadians));
        double result = Math.acos((Math.sin(latitudeRadians) * Math.cos(zenithRadians) - Math.sin(rightDeclinationRadians)) / (Math.cos(latitudeRadians) * Math.sin(zenithRadians)));
        if (hourAngleRadians > 0) {
            result += Math.PI;
        } else {
            result = 3 * Math.PI - result;
            result = result % (2 * Math.PI);
        }
        return result;
    }

    public static double degrees(double radians) {
        return radians / Math.PI * 180;
    }

    public static double radians(double degrees) {
        return degrees * Math.PI / 180;
    }

}
