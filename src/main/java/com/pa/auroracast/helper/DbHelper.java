/*
 * Stores saved map locations in one SQLite table of the "fotocast" database, with an autoincrement
 * id keying rows of latitude, longitude and name. SQLiteOpenHelper runs onCreate to build the
 * table on first open. saveLocation upserts by name, and the other methods rename, list, look up
 * by name or id, and delete rows. The query methods return open Cursors, which the caller must
 * close.
 */
package com.pa.auroracast.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.pa.auroracast.R;

public class DbHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "fotocast";
    private final static int DATABASE_VERSION = 1;

    //tables
    private static final String TABLE_LOCATIONS = "locations";

    //columns
    public static final String KEY_LOCATION_ID = "location_id";
    /**
     * The latitude and longitude columns are declared TEXT, so SQLite's type affinity stores the
     * Double values from saveLocation as text.
     */
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LOCATION_NAME = "location_name";

    //table create query
    private static final String TABLE_CREATE_LOCATIONS = "CREATE TABLE "+TABLE_LOCATIONS+"("+
            KEY_LOCATION_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"+
            KEY_LATITUDE + " TEXT,"+
            KEY_LONGITUDE + " TEXT,"+
            KEY_LOCATION_NAME+" TEXT)";

    //helper
    private Context context;


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE_LOCATIONS);
    }

    /**
     * Empty, so raising DATABASE_VERSION leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A null or empty name becomes the not_available string. If a row already has that name, its
     * id replaces the one passed in. The row with the resulting id is updated, and only when no
     * row matches is a new one inserted. For example, saving "Home" when row 4 is "Home" updates
     * row 4 and returns 4. Saving "Cabin" with id 7 overwrites row 7 if it exists, and otherwise
     * inserts a new row.
     */
    public int saveLocation(int id,Double latitude,Double longitude,String name){
        SQLiteDatabase db = getWritableDatabase();
        //check if name is provide
        name = name==null?(name = context.getString(R.string.not_available_name_for_location)):name.length()<1?context.getString(R.string.not_available_name_for_location):name;

        //query if the location id exist
        Cursor cResponse = db.rawQuery("select * from "+TABLE_LOCATIONS+" where "+KEY_LOCATION_NAME+"=?",new String[]{name});

        if(cResponse.moveToFirst()){
            id = cResponse.getInt(cResponse.getColumnIndex(KEY_LOCATION_ID));
        }
        cResponse.close();

        ContentValues values = new ContentValues();
        values.put(KEY_LATITUDE,latitude);
        values.put(KEY_LONGITUDE,longitude);
        values.put(KEY_LOCATION_NAME,name);

        int iResult = db.update(TABLE_LOCATIONS,values,KEY_LOCATION_ID+"=?",new String[]{String.valueOf(id)});

        if(iResult > 0)
            return id;
        // Returns the new row id from insert, narrowed to int, or -1 if the insert fails.
        return (int)db.insert(TABLE_LOCATIONS,null,values);
    }

    public void renameLocation(int id, @NonNull String name){
        ContentValues values = new ContentValues();
        values.put(KEY_LOCATION_NAME,name);
        getWritableDatabase().update(TABLE_LOCATIONS,values,KEY_LOCATION_ID+"=?",new String[]{String.valueOf(id)});
    }

    public Cursor getLocations(){
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select * from "+TABLE_LOCATIONS,null);
    }

    public Cursor getLocation(String name){
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf turns a null name into the text "null".
        return db.rawQuery("select * from "+TABLE_LOCATIONS+" where "+KEY_LOCATION_NAME+"=?",new String[]{String.valueOf(name)});
    }

    public Cursor getLocation(int id){
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select * from "+TABLE_LOCATIONS+" where "+KEY_LOCATION_ID+"=?",new String[]{String.valueOf(id)});
    }
    /**
     * Returns the number of rows removed, which is 0 or 1 because the id is the primary key.
     */
    public int deleteLocation(int id){
        return getWritableDatabase().delete(TABLE_LOCATIONS,KEY_LOCATION_ID+"=?",new String[]{String.valueOf(id)});
    }
}
