package com.pa.auroracast;

public class GlobalValues {
    public static final String MissingValueText = "N/A";

    /**
     * 4828 m equals three statute miles to the nearest metre.
     */
    public static final int LocationThresholdInMetres = 4828;
    public static final int ForecastDurationInMinutes = 30;

    public static String PREF_NAME = "AURORACAST";

    public static final String COUNT ="Count";
    public static final String COUNT_TWO ="CountTwo";

    public static final int MAX_COUNT =7 ;
    public static final int MAX_COUNT_TWO =14 ;

    public static final String SERVER_ERROR ="SERVER_DOWN";

    /**
     * Precipitation thresholds ascend VERY_LOW, LOW, MEDIUM, HIGH, VERY_HIGH; declared out of
     * order.
     */
    public static final double LOW_PRECIP=0.1;
    public static final double MEDIUM_PRECIP=0.3;
    public static final double HIGH_PRECIP=0.6;
    public static final double VERY_HIGH_PRECIP=1.2;
    public static final double VERY_LOW_PRECIP=0.03;

}
