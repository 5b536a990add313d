/*
 * Reads and writes a few user settings in the default shared preferences: map opacity and map
 * type, a reminder run counter with a do-not-show flag, and the last seen map version. Every write
 * uses apply, so it is stored asynchronously.
 */
package com.pa.auroracast.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pa.auroracast.auroramodel.MapVersion;

public class SettingsHelper {

    private static final String PREF_MAP_VERSION = "pref.last_map_version";
    private static final String PREF_OPACITY = "pref.opacity";
    private static final String PREF_MAP_TYPE = "pref.map_type";

    private static final String PREF_REMINDER_RUN_COUNT = "pref.reminder.count";
    private static final String PREF_REMINDER_DO_NOT_SHOW = "pref.reminder.donotshow";

    public void doNotShowReminderAgain() {
        mSettings.edit().putBoolean(PREF_REMINDER_DO_NOT_SHOW, true).apply();
    }

    public boolean isAllowReminderShow() {
        return (!mSettings.getBoolean(PREF_REMINDER_DO_NOT_SHOW, false));
    }

    public int getReminderRunCounter() {
        // Returns the count from before this call and stores that count plus one. The first call
        // returns 0 and the next returns 1, so each call counts as one run.
        int res = mSettings.getInt(PREF_REMINDER_RUN_COUNT, 0);
        mSettings.edit().putInt(PREF_REMINDER_RUN_COUNT, res + 1).apply();
        return res;
    }

    private SharedPreferences mSettings;

    public SettingsHelper(Context context){
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getOpacity(int defValue){
        return mSettings.getInt(PREF_OPACITY, defValue);
    }

    public void setOpacity(int value) {
        mSettings.edit().putInt(PREF_OPACITY, value).apply();
    }

    public boolean isLastMapVersion(MapVersion mapVersion) {
        // A null version returns false without storing anything.
        if (mapVersion == null || mapVersion.map_version == null ) return false;
        String lastMapVersion = mSettings.getString(PREF_MAP_VERSION, "");
        if (lastMapVersion.equals(mapVersion.map_version)){
            return true;
        } else {
            // An unseen version is stored here, so a second call with the same version returns
            // true. Because the stored default is empty, the first call with a non-empty version
            // returns false.
            mSettings.edit().putString(PREF_MAP_VERSION, mapVersion.map_version).apply();
            return false;
        }
    }

    public int getMapType(int defValue) {
        return mSettings.getInt(PREF_MAP_TYPE, defValue);
    }

    public void setMapType(int value) {
        mSettings.edit().putInt(PREF_MAP_TYPE, value).apply();
    }
}
