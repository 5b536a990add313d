/*
 * Wraps one private SharedPreferences file with typed getter and setter pairs, each tied to a
 * key-string field. Every getter passes its own default for when nothing has been stored. Most
 * setters save with commit, which writes to disk before returning. The boolean selection and alert
 * flags use apply, which updates memory at once and writes to disk in the background. All values
 * go through one editor, created in the constructor.
 */
package com.pa.auroracast.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPrefs
{
	/**
	 * The name of the preferences file. Within a process, getSharedPreferences returns the same
	 * object for the same name, so every AppPrefs instance reads and writes the same data.
	 */
	private static final String USER_PREFS = "PERSANG_PREFS";

	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * These strings are the stored keys. Renaming one leaves any saved value under the old key,
	 * and the getter then returns its default.
	 */
	private String apiData = "apiData";
	private String apiKpData = "apiKpData";
	private String notificationInterval = "notificationInterval";
	private String kpValue = "kpValue";
	private String kpVisibilityChance = "kpVisibilityChance";
	private String isKpValueSelected = "isKpValueSelected";
	private String isKpVisibilitySelected = "isKpVisibilitySelected";

	private String selectedLocationLatitude = "selectedLocationLatitude";
	private String selectedLocationLongitude = "selectedLocationLongitude";
	private String selectedImagePosition = "selectedImagePosition";
	private String imageTimeStamp = "imageTimeStamp";
	private String loadFromCacheTabFour = "loadFromCacheTabFour";
	private String loadFromCacheTabTwo = "loadFromCacheTabTwo";
	private String tabFourResponseData = "tabFourResponseData";

	private String isSWPCSelected = "isSWPCSelected";
	private String isSWPCAlertShown = "isSWPCAlertShown";
	private String prefUnitMetric = "prefUnitMetric";
	private String prefUnitImperial = "prefUnitImperial";
	private String isSwipeRefreshRequired = "isSwipeRefreshRequired";


	/**
	 * The editor is created once here, and each setter commits or applies it. The context must be
	 * non-null: with null, only an error is logged and both fields stay unset.
	 */
	@SuppressLint("CommitPrefEdits")
	public AppPrefs(Context context)
	{
		if(context!=null) {
			appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
			prefsEditor = appSharedPrefs.edit();
		}else
		{
			Log.e("IAMMTP", "Context_is_null");
		}
	}

	public void setApiData(String data) {
		prefsEditor.putString(apiData, data).commit();
	}
	public String getApiData() {
		return appSharedPrefs.getString(apiData,"");
	}

	public void setApiKpData(String data) {
		prefsEditor.putString(apiKpData, data).commit();
	}
	public String getApiKpData() {
		return appSharedPrefs.getString(apiKpData,"");
	}

	/**
	 * The Integer is unboxed for putInt, so passing null throws a NullPointerException.
	 */
	public void setNotificationInterval(Integer position) {
		prefsEditor.putInt(notificationInterval, position).commit();
	}
	public Integer getNotificationInterval() {
		// Returns 1 when no interval has been saved.
		return appSharedPrefs.getInt(notificationInterval,1);
	}

	public void setKpValue(Float kp) {
		prefsEditor.putFloat(kpValue, kp).commit();
	}
	public Float getKpValue() {
		// Returns 8 when no value has been saved.
		return appSharedPrefs.getFloat(kpValue,8f);
	}

	public Boolean isKpValueSelected() {
		return appSharedPrefs.getBoolean(isKpValueSelected, false);
	}
	public void setKpValueSelected(Boolean isSelected) {
		// apply makes the new value readable at once, but the disk write happens later.
		prefsEditor.putBoolean(isKpValueSelected, isSelected).apply();
	}

	public Boolean isKpVisibilitySelected() {
		return appSharedPrefs.getBoolean(isKpVisibilitySelected, false);
	}
	public void setKpVisibilitySelected(Boolean isSelected) {
		prefsEditor.putBoolean(isKpVisibilitySelected, isSelected).apply();
	}
	public int getKpVisibilityChance() {
		// Returns 75 when no value has been saved.
		return appSharedPrefs.getInt(kpVisibilityChance, 75);
	}
	public void setKpVisibilityChance(int kp) {
		prefsEditor.putInt(kpVisibilityChance, kp).commit();
	}

	public void setSelectedLocationLatitude(String lat)
	{
		// Saves the latitude text exactly as given; the getter returns an empty string when
		// nothing is stored.
		prefsEditor.putString(selectedLocationLatitude, lat).commit();
	}

	public String getSelectedLocationLatitude()
	{
		return appSharedPrefs.getString(selectedLocationLatitude,"");
	}

	public void setSelectedLocationLongitude(String lon)
	{
		prefsEditor.putString(selectedLocationLongitude, lon).commit();
	}


	/**
	 * Reads the key held in the selectedImagePosition field and returns 0 when unset.
	 */
	public int getTabFourRvPosition() {
		return appSharedPrefs.getInt(selectedImagePosition, 0);
	}
	public void setTabFourRvPosition(int position) {
		prefsEditor.putInt(selectedImagePosition, position).commit();
	}

	public String getSelectedLocationLongitude()
	{
		return appSharedPrefs.getString(selectedLocationLongitude,"");
	}

	public void setPrefUnitMetric(String unit) {
		prefsEditor.putString(prefUnitMetric, unit).commit();
	}
	public String getPrefUnitMetric() {
		// Defaults to Constants.UNIT_C, while getPrefUnitImperial defaults to Constants.UNIT_KPH.
		return appSharedPrefs.getString(prefUnitMetric, Constants.UNIT_C);
	}
	public void setPrefUnitImperial(String unit) {
		prefsEditor.putString(prefUnitImperial, unit).commit();
	}
	public String getPrefUnitImperial() {
		return appSharedPrefs.getString(prefUnitImperial, Constants.UNIT_KPH);
	}
	public void setImageTimeStamp() {
		// Stores the current epoch milliseconds as decimal text. getImageTimeStamp returns "0"
		// when unset, so Long.parseLong on the result gives 0 in that case.
		prefsEditor.putString(imageTimeStamp, String.valueOf(System.currentTimeMillis())).commit();
	}
	public String getImageTimeStamp() {
		return appSharedPrefs.getString(imageTimeStamp, "0");
	}
	public void setLoadFromCacheTabFour(boolean fromCache) {
		prefsEditor.putBoolean(loadFromCacheTabFour, fromCache).commit();
	}
	public boolean getLoadFromCacheTabFour() {
		return appSharedPrefs.getBoolean(loadFromCacheTabFour, false);
	}
	public void setLoadFromCacheTabTwo(boolean fromCache) {
		prefsEditor.putBoolean(loadFromCacheTabTwo, fromCache).commit();
	}
	public boolean getLoadFromCacheTabTwo() {
		return appSharedPrefs.getBoolean(loadFromCacheTabTwo, false);
	}
	public void setTabFourResponseData(String responseJSON) {
		// Stores the whole response text under one key and replaces whatever was there; the getter
		// returns an empty string when unset.
		prefsEditor.putString(tabFourResponseData, responseJSON).commit();
	}
	public String getTabFourResponseData() {
		return appSharedPrefs.getString(tabFourResponseData,"");
	}

	public Boolean isSWPCSelected() {
		return appSharedPrefs.getBoolean(isSWPCSelected, false);
	}

	public void setSWPCSelected(Boolean isSelected) {
		prefsEditor.putBoolean(isSWPCSelected, isSelected).apply();
	}

	public Boolean isSWPCAlertShown() {
		return appSharedPrefs.getBoolean(isSWPCAlertShown, false);
	}
	public void setIsSWPCAlertShown(Boolean isShown) {
		prefsEditor.putBoolean(isSWPCAlertShown, isShown).apply();
	}

	public Boolean isSwipeRefreshRequired() {
		// Unlike the other boolean flags, this one defaults to true when nothing has been stored.
		return appSharedPrefs.getBoolean(isSwipeRefreshRequired, true);
	}

	public void setIsSwipeRefreshRequired(Boolean isShown) {
		prefsEditor.putBoolean(isSwipeRefreshRequired, isShown).apply();
	}

}
