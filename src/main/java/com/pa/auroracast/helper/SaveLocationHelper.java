/*
 * Keeps a list of named map locations for each category string in the default shared preferences,
 * stored as one JSON array. The constructor loads the list at once. add and remove change the
 * in-memory list and then write the whole list back, so the stored JSON matches the list after
 * each change.
 */
package com.pa.auroracast.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SaveLocationHelper {

    private static final String PREF_SAVED_LOCATIONS = "pref.saved.locations";
    private String mType;

    public static class SavedLocation {
        private long id;
        public String name;
        public LatLng location;

        public SavedLocation(String name, LatLng location){
            // The id is the creation time in milliseconds, so two locations made in the same
            // millisecond share it. Gson still writes this private field.
            this.id = System.currentTimeMillis();
            this.name = name;
            this.location = location;
        }
    }

    private SharedPreferences mSettings;

    private List<SavedLocation> mLocations = new ArrayList<>();

    public SaveLocationHelper(Context context, String type){
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);

        mType = type;

        load();
    }
    private void load() {
        // For type "home" the key is "pref.saved.locations.home", so each type has its own list.
        String json = mSettings.getString(PREF_SAVED_LOCATIONS + "." + mType, null);

        if (json == null){
            mLocations.clear();
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SavedLocation>>(){}.getType();
        // On malformed JSON the exception is printed and the list keeps its earlier contents,
        // which is the empty list during construction.
        try{
            mLocations = gson.fromJson(json, (type));
        } catch (JsonSyntaxException e){
            e.printStackTrace();
        }
    }

    public void add(SavedLocation location) {
        mLocations.add(location);

        save();
    }

    private void save() {
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<ArrayList<SavedLocation>>() {
            }.getType();
            String json = gson.toJson(mLocations, type);
            mSettings.edit().putString(PREF_SAVED_LOCATIONS + "." + mType, json).apply();
        } catch (JsonSyntaxException e){
            e.printStackTrace();
        }
    }

    public List<SavedLocation> getItems() {
        return mLocations;
    }

    public void remove(SavedLocation item) {
        // SavedLocation does not override equals, so removal matches by object identity. Pass an
        // instance obtained from getItems.
        if (mLocations.remove(item)){
            save();
        }
    }
}
