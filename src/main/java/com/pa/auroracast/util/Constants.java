/*
 * Gathers app-wide constants: broadcast keys, folder names, unit codes, notification IDs,
 * background intervals, request codes and usage limits. The unit codes are the defaults AppPrefs
 * uses for its unit settings. Each timing constant carries its unit (hours or minutes) in its
 * name.
 */
package com.pa.auroracast.util;

public class Constants {

    /**
     * The sender and receiver of a broadcast must use the same string for it to match.
     */
    public static final String BROADCAST_IS_DATA_CHANGED = "isDataChanged";
    public static final String BROADCAST_IS_KP_DATA_CHANGED = "isKPDataChanged";

    public static final String appFolderName = "Sky Candy";
    public static final String imagesFolderName = "Images";
    public static final float roundedBitmapCornersRadius = 12;

    /**
     * UNIT_C and UNIT_KPH are the defaults AppPrefs returns when no unit has been saved.
     */
    public static final String UNIT_C = "C";
    public static final String UNIT_F = "F";
    public static final String UNIT_KPH = "KPH";
    public static final String UNIT_MPH = "MPH";

    /**
     * Android replaces a posted notification that has the same ID, so these two must stay
     * different for both notifications to show at once.
     */
    public static final int ScoreNotificationID = 2;
    public static final int CountdownNotificationID = 3;
    public static final int ThumbnailSize = 100;
    /**
     * The unit is in each name: 5 hours here and 5 minutes on the next line.
     */
    public static final long PredictionsValidityDurationInHours = 5;
    public static final long NextSunriseSunsetDelayInMinutes = 5;
    public static final int BackgroundScoreServiceFrequencyInHours = 5;
    public static final int BackgroundCalendarServiceFrequencyInHours = 24;
    public static final int BackgroundServiceNoInternetConnectionRetryInMinutes = 30;

    /**
     * Permission request codes (0, 1, 2) and activity result codes (3, 4, 5) are all different, so
     * one result handler can tell the requests apart.
     */
    public static final int CalendarPermissionRequestCode = 1;
    public static final int LocationPermissionRequestCode = 0;
    public static final int ExternalStoragePermissionsRequest = 2;
    public static final int SelectImageRequestCode = 3;
    public static final int TakePhotoRequestCode = 4;
    public static final int PickLocationRequestCode = 5;
    /**
     * 10000 metres is 10 km.
     */
    public static final int LocationThresholdInMetres = 10000;
    public static final int FreeVersionPredictionsLimit = 2;
    public static final int AdRewardsLimit = 1;
    public static final boolean SunburstForFree = true;
    public static final String KEY_MAP_LOAD_VALUE = "loadParticularMap";

    public static final String DeveloperPassword = "pa";

}
