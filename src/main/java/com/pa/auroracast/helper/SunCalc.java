package com.pa.auroracast.helper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Sun and moon position, phase and rise/set calculations.
 */
public class SunCalc {
    /**
     * Degrees to radians.
     */
    private static final double RAD = Math.PI/180.0;
    /**
     * Julian date at the J2000 epoch, the zero point of d in every formula here.
     */
    private static final double J2000 = 2451545.0;
    private static final double J0 = 0.0009;
    /**
     * Tilt of Earth's axis in radians, about 23.44 degrees.
     */
    private static final double OBLIQUITY_OF_EARTH = 0.40909994067971484;

    public class Position {
        public double altitude;
        public double azimuth;
        public double distance;

        public Position(double altitude, double azimuth, double distance){
            this.altitude = altitude;
            this.azimuth = azimuth;
            this.distance = distance;
        }
        public Position(double altitude, double azimuth){
            this.altitude = altitude;
            this.azimuth = azimuth;
        }
    }
    public class SunRiseSet {
        public long nadir;
        public long noon;
        public long rise;
        public long set;
    }

    public class MoonCoordinates {
        public double declination;
        public double rightAscension;
        public double distance;

        public MoonCoordinates(double decl, double dist, double ra) {
            declination = decl;
            rightAscension = ra;
            distance = dist;
        }
    }

    public class SunCoordinates {
        public double declination;
        public double rightAscension;

        public SunCoordinates(double decl, double ra){
            declination = decl;
            rightAscension = ra;
        }
    }

    public class MoonRiseSet {
        public long rise;
        public long set;

        public MoonRiseSet(long rise, long set){
            this.rise = rise;
            this.set = set;
        }

        public MoonRiseSet(){}
    }
    public class FractionOfMoon {
        public double phase;
        public double angle;

        public FractionOfMoon(double phase, double angle){
            this.phase = phase;
            this.angle = angle;
        }
    }

    private long fromJulian(double j){
        // 2440588 is the Julian day at the Unix epoch, and Julian days start at noon, hence +0.5.
        // Example: J2000 gives 10957.5 days, or 946728000000 ms.
        return (long) ((j + 0.5 - 2440588.0) * 86400.0 * 1000.0);
    }

    private double toJulian(long date) { return date / 1000.0 / 86400.0 - 0.5 + 2440588; }
    private double daysSinceJan12000(long date) { return toJulian(date) - J2000; }
    private double declination(double l, double b){
        return Math.asin(Math.sin(b) * Math.cos(OBLIQUITY_OF_EARTH) + Math.cos(b) * Math.sin(OBLIQUITY_OF_EARTH) * Math.sin(l));
    }
    private double azimuth(double H, double phi, double dec) { return Math.atan2(Math.sin(H), Math.cos(H) * Math.sin(phi) - Math.tan(dec) * Math.cos(phi)); }
    private double altitude(double H, double phi, double dec) { return Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(H)); }
    /**
     * Result in radians with west longitude subtracted, so callers pass lw rather than degrees.
     */
    private double siderealTime(double d, double lw) { return RAD * (280.16 + 360.9856235 * d) - lw; }
    private double rightAscension(double l, double b){ return Math.atan2(Math.sin(l) * Math.cos(OBLIQUITY_OF_EARTH) - Math.tan(b) * Math.sin(OBLIQUITY_OF_EARTH), Math.cos(l)); }

    /**
     * returns the moon position for the given time and place.
     *
     * @param timestamp date time in unix format (milliseconds)
     * @param latitude latitude in degrees
     * @param longitude longitude in degrees
     * @return altitude and azimuth in radians, distance to the moon in km
     */
    public Position moonPosition(long timestamp, double latitude, double longitude) {

        // lw is west longitude in radians; the sign flip makes east-positive input work.
        double lw  = RAD * -longitude,
                phi = RAD * latitude,
                d  = daysSinceJan12000(timestamp);
        MoonCoordinates c = moonCoordinates(d);
        double H  = siderealTime(d, lw) - c.rightAscension,
                h  = altitude(H, phi, c.declination);

        // altitude correction for refraction:
        // 1.02 / tan(h + 10.26 / (h + 5.10)) h in degrees, result in arc minutes -> converted to rad
        h = h + 0.000296705972839036 / Math.tan(h + 0.1790707812546182 / (h + 0.0890117918517108));

        return new Position(h, azimuth(H, phi, c.declination), c.distance);
    }

    private MoonCoordinates moonCoordinates(double d) {
        double L = RAD * (218.316  + 13.176396 * d), // ecliptic longitude
                M = RAD * (134.963  + 13.064993 * d), // mean anomaly
                F = RAD * (93.272   + 13.229350 * d), // argument of latitude
                l  = L + RAD * 6.289 * Math.sin(M), // longitude
                b  = RAD * 5.128 * Math.sin(F),     // latitude
                dt = 385001 - 20905 * Math.cos(M);  // distance to the moon in km
        return new MoonCoordinates(declination(l, b), dt, rightAscension(l, b));
    }

    /**
     * returns the moon phase at the given time.
     *
     * @param date date in unix format
     * @return phase - moon phase,
     * angle - midpoint angle in radians of the illuminated limb of the moon reckoned eastward from the north point of the disk;
     * the moon is waxing if the angle is negative, and waning if positive.
     */
    public FractionOfMoon moonPhase(long date) {
        double d = daysSinceJan12000(date); // days since 2000-01-01 12:00 UT
        SunCoordinates s  = sunCoordinates(d);
        MoonCoordinates m  = moonCoordinates(d);
        // phi is the angular distance between the Sun and the Moon, and inc is the phase angle
        // seen from the Moon.
        double sdist = 149598000, // distance from Earth to Sun in km
                phi = Math.acos(Math.sin(s.declination) * Math.sin(m.declination) + Math.cos(s.declination) * Math.cos(m.declination) * Math.cos(s.rightAscension - m.rightAscension)),
                inc = Math.atan2(sdist * Math.sin(phi), m.distance - sdist * Math.cos(phi)),
                angle = Math.atan2(Math.cos(s.declination) * Math.sin(s.rightAscension - m.rightAscension), Math.sin(s.declination) * Math.cos(m.declination) - Math.cos(s.declination) * Math.sin(m.declination) * Math.cos(s.rightAscension - m.rightAscension));


        // Maps inc 0..pi onto 0..1 with the sign taken from angle: inc = pi/2 and angle < 0 gives
        // 0.25, and full illumination (inc = 0) gives 0.5.
        return new FractionOfMoon(0.5 + (0.5 * inc * (angle < 0 ? -1 : 1)) / Math.PI, angle);
    }

    /**
     * calculates moon rise/set times for the day of the given date.
     *
     * @param date day to calculate, its time zone is used
     * @param latitude latitude in degrees
     * @param longitude longitude in degrees
     * @return rise and set times in unix format, 0 if not found
     */
    public MoonRiseSet moonRiseAndSet(Calendar date, double latitude, double longitude) {
        // The Moon counts as up once its altitude exceeds 0.133 degrees.
        double h0 = RAD * 0.133;
        MoonRiseSet result = new MoonRiseSet();

        // go in 2-hour chunks, each time seeing if a 3-point quadratic curve crosses zero (which means rise or set)
        Calendar cal = GregorianCalendar.getInstance(date.getTimeZone());
        cal.setTimeInMillis(date.getTimeInMillis());
        // Starts from midnight in the calendar's own time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);  //  hours
        cal.set(Calendar.MINUTE, 0);      //  minutes
        cal.set(Calendar.SECOND, 0);      //  seconds
        cal.set(Calendar.MILLISECOND, 0); //  milliseconds

        cal.get(Calendar.DAY_OF_MONTH);
        Position pos = moonPosition(cal.getTimeInMillis(), latitude, longitude);
        double ye = pos.altitude - h0;

        double rise = 0, set = 0;
        double
            x1 = 0,
            x2 = 0;

        // Each pass fits a parabola through altitudes at hours i-1, i and i+1, with x running from
        // -1 to 1 inside the window.
        for (int i = 1; i <= 24; i += 2) {
            pos = moonPosition(hoursLater(cal.getTimeInMillis(), i), latitude, longitude);
            double h1 = pos.altitude - h0;

            pos = moonPosition(hoursLater(cal.getTimeInMillis(), i + 1), latitude, longitude);
            double h2 = pos.altitude - h0;

            // a and b are the parabola coefficients, xe is its vertex, ye2 is the altitude at the
            // vertex and d2 is the discriminant.
            double a = (ye + h2) / 2 - h1,
                   b = (h2 - ye) / 2,
                  xe = -b / (2 * a),
                  ye2 = (a * xe + b) * xe + h1,
                  d2 = b * b - 4 * a * h1;

            int roots = 0;

            if (d2 >= 0) {
                double dx = Math.sqrt(d2) / (Math.abs(a) * 2),
                       nx1 = xe - dx,
                       nx2 = xe + dx;

                // Only crossings inside the window count.
                if (Math.abs(nx1) <= 1) roots++;
                if (Math.abs(nx2) <= 1) roots++;
                // With one crossing this keeps the in-window root in x1.
                if (nx1 < -1) nx1 = nx2;

                x1 = nx1;
                x2 = nx2;
            }

            // A single crossing is a rise when the window starts below the horizon.
            if (roots == 1) {
                if (ye < 0) rise = i + x1;
                else        set = i + x1;

            } else if (roots == 2) {
                // A vertex below the horizon means the Moon sets before it rises in this window.
                rise = i + (ye2 < 0 ? x2 : x1);
                set = i + (ye2 < 0 ? x1 : x2);
            }

            // 0 doubles as not found, so a field stays 0 when the Moon never crosses that day.
            if (rise!=0 && set!=0) break;
            // The end of this window is the start of the next one.
            ye = h2;
        }

        if (rise!=0) result.rise = hoursLater(cal.getTimeInMillis(), rise);
        if (set !=0) result.set = hoursLater(cal.getTimeInMillis(), set);

        return result;
    }

    private long hoursLater(long date, double h) {
        // Hours may be fractional; 1.5 adds 5,400,000 ms.
        return (long) ((date / 1000.0 + h * 60 * 60) * 1000.0);
    }

    public Position sunPosition(long timestamp, double latitude, double longitude) {
        double lw  = RAD * -longitude,
               phi = RAD * latitude,
               d   = daysSinceJan12000(timestamp);
        SunCoordinates c  = sunCoordinates(d);
        double H  = siderealTime(d, lw) - c.rightAscension;

        return new Position(altitude(H, phi, c.declination), azimuth(H, phi, c.declination));
    }

    private SunCoordinates sunCoordinates(double d) {
        double M = solarMeanAnomaly(d),
                L = eclipticLongitude(M);

        // The Sun's ecliptic latitude is taken as 0.
        return new SunCoordinates(declination(L, 0), rightAscension(L, 0));
    }

    private double eclipticLongitude(double M) {
        double C = RAD * (1.9148 * Math.sin(M) + 0.02 * Math.sin(2 * M) + 0.0003 * Math.sin(3 * M)), // equation of center
                P = RAD * 102.9372; // perihelion of the Earth

        // Shifts mean anomaly by the perihelion and pi to reach ecliptic longitude.
        return M + C + P + Math.PI;
    }

    private double solarMeanAnomaly(double d) { return RAD * (357.5291 + 0.98560028 * d); }
    /**
     * NaN when the Sun never reaches altitude h (polar day or night); the long cast in fromJulian
     * then turns rise and set into 0.
     */
    private double hourAngle(double h, double phi, double d) { return Math.acos((Math.sin(h) - Math.sin(phi) * Math.sin(d)) / (Math.cos(phi) * Math.cos(d))); }
    /**
     * n is the whole number of days to the nearest local solar noon.
     */
    private double julianCycle(double d, double lw) { return Math.round(d - J0 - lw / (2 * Math.PI)); }
    private double approximateTransit(double Ht, double lw, double n) { return J0 + (Ht + lw) / (2 * Math.PI) + n; }
    private double julianSolarTransit(double ds, double M, double L) { return J2000 + ds + 0.0053 * Math.sin(M) - 0.0069 * Math.sin(2 * L); }
    private double julianSet(double h0, double dec, double phi, double lw, double n, double M, double L) {
        return julianSolarTransit(
                approximateTransit(hourAngle(h0, phi, dec), lw, n), M, L
        );
    }

    /**
     * calculates sun times for a given date and latitude/longitude
     */
    public SunRiseSet sunRiseAndSet(long date, double latitude, double longitude) {
        double lw = RAD * -longitude,
                phi = RAD * latitude,
                d = daysSinceJan12000(date),
                n = julianCycle(d, lw),
                ds = approximateTransit(0, lw, n),
                M = solarMeanAnomaly(d),
                L = eclipticLongitude(M),
                dec = declination(L, 0),
                Jnoon = julianSolarTransit(ds, M, L),
                Jset,
                Jrise;
        SunRiseSet result = new SunRiseSet();

        result.noon = fromJulian(Jnoon);
        // Nadir is half a day before noon.
        result.nadir = fromJulian(Jnoon - 0.5);

        Jset = julianSet(-0.013962634015954637, dec, phi, lw, n, M, L);
        // Rise mirrors set about solar noon.
        Jrise = Jnoon - (Jset - Jnoon);

        result.rise = fromJulian(Jrise);
        result.set = fromJulian(Jset);

        return result;
    }
}
