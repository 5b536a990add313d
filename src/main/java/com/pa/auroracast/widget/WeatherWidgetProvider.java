/*
 * Shows temperature and cloud cover for the device's last known location in a home screen widget.
 * Once billing setup settles, updateWidgetInfo loads data through LoadMainData. On success,
 * setValues parses the data and formatWeatherText converts the temperature to the preferred unit
 * before calling updateViews with two values. Errors pass a single message instead.
 */
package com.pa.auroracast.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.RemoteViews;

import com.pa.auroracast.R;
import com.pa.auroracast.apiv2.Data;
import com.pa.auroracast.network.LoadMainData;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.Utils;

public class WeatherWidgetProvider extends BaseWidgetProvider {
    /**
     * Marks a missing temperature; a temperature equal to it is shown unchanged instead of being
     * parsed.
     */
    private final String NAVALUE;

    public WeatherWidgetProvider(){
        NAVALUE = "N/A";
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    void updateWidgetInfo() {
        Location location =  getLastBestLocation();
        // No location means no request; the error path shows the generic loading error.
        if(location == null) {
            onWeatherInfo().onDataError(null);
        } else {
            new LoadMainData(context, onWeatherInfo(), location, true).getDetails();
        }
    }

    @Override
    RemoteViews getRemoteViewsAndSetTexts(String... values) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.weather_widget_layout);
        view.setTextViewText(R.id.temp_text, values[0]);
        // Error updates pass only one value
        view.setTextViewText(R.id.cloud_text, values.length > 1 ? values[1] : "");
        return view;
    }

    private LoadMainData.Listener onWeatherInfo() {
        return new LoadMainData.Listener() {
            @Override
            public void onDataUpdated(String data) {
                setValues(data);
            }

            @Override
            public void onDataError(String result) {
                String errorMsg = (result == null) ?
                        context.getString(R.string.NAL_NAL_loading_error) : result;
                updateViews(errorMsg);
            }
        };
    }

    private void setValues(String data) {
        Data formData = new Data(data);
        // If processWeatherWidget returns false nothing is sent, and the widget keeps its last
        // view.
        if (formData.processWeatherWidget())
            formatWeatherText(formData.getTemperature(), formData.getCloudCover());
    }

    private void formatWeatherText(String temp, String cloud) {
        AppPrefs appPrefs = new AppPrefs(context);
        String tempVal;
        // Any value other than N/A must parse as a double, or parseDouble throws. The converted
        // number is followed by a space, a degree sign and the unit preference, so one preference
        // drives both the conversion and the label.
        if (!temp.equals(NAVALUE)) {
            tempVal = Utils.getConvertedTemprature(Double.parseDouble(temp), appPrefs.getPrefUnitMetric())
                    + " \u00B0" + appPrefs.getPrefUnitMetric();
        }
        else { tempVal = temp; }
        updateViews(tempVal, cloud);
    }
}
