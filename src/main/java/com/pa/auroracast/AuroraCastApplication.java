package com.pa.auroracast;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.realm.Realm;

/**
 * Sets up, before any screen starts, the image loader the map tiles use and the Realm store of
 * the aurora locations.
 */
public class AuroraCastApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Realm.init(this);
    }
}
