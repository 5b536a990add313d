package com.pa.auroracast.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language the user chose (default-prefs key "languages") to a context's resources.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "languages";

    private LocaleHelper() {
    }

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, "en");
    }


    /**
     * Returns a context whose resources resolve in the stored language.
     */
    public static Context onAttach(Context context) {
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
