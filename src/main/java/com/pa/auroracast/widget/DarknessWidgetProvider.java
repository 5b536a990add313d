/*
 * Shows how long until twilight begins or ends at the device's last known location in a home
 * screen widget. Once billing setup settles, the base class calls updateWidgetInfo, which runs
 * UpdateInfoTaskTwo with longitude first and latitude second. The listener turns the result into a
 * countdown line, or into an error message, and passes it to updateViews.
 */
package com.pa.auroracast.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.widget.RemoteViews;

import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.UpdateInfo;
import com.pa.auroracast.helper.WidgetHelper;
import com.pa.auroracast.network.UpdateInfoTaskTwo;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DarknessWidgetProvider extends BaseWidgetProvider {
    private static final String TAG = DarknessWidgetProvider.class.getSimpleName();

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
        Location location = getLastBestLocation();
        // Without a location no task runs; the listener is called with null and shows the loading
        // error.
        if (location == null) {
            onDarknessInfo().onInfoUpdatedTwo(null);
        } else {
            new UpdateInfoTaskTwo(onDarknessInfo()).execute(location.getLongitude(), location.getLatitude());
        }
    }

    @Override
    RemoteViews getRemoteViewsAndSetTexts(String... values) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.darkness_widget_layout);
        view.setTextViewText(R.id.darkness_text, values[0]);
        return view;
    }

    private UpdateInfoTaskTwo.Listener onDarknessInfo() {
        return new UpdateInfoTaskTwo.Listener() {
            @Override
            public void onInfoUpdatedTwo(UpdateInfo result) {
                String textVal = "";
                if (result != null) {
                    textVal = formatDarknessText(result);
                } else {
                    textVal = context.getString(R.string.NAL_NAL_loading_error);
                }
                updateViews(textVal);
            }

            // A task failure shows the same loading error as a null result.
            @Override
            public void onErrorTwo() {
                String textVal = context.getString(R.string.NAL_NAL_loading_error);
                updateViews(textVal);
            }
        };
    }

    /**
     * Picks the next twilight event relative to now; twilightBegin is read from twilight_end and
     * twilightEnd from twilight_start. If now is not after twilightBegin, the wait until it is
     * labelled as begins. Else, if twilightEnd is still ahead, the wait until it is labelled as
     * ends. Otherwise the next begin is taken as twilightBegin plus one day: with begin 20:00, end
     * 22:00 and now 23:00, this gives 20:00 + 24 h − 23:00 = 21 h until begins.
     */
    private String formatDarknessText(final UpdateInfo darknessUpdate) {
        Date twilightEnd = darknessUpdate.twilight_start;
        Date twilightBegin = darknessUpdate.twilight_end;
        Date now = new Date();

        String textVal = "Data not available";
        String endFormat = "";
        long diff = 0L;

        // Only the case where both dates are missing is handled here; if just one is null, its
        // dereference throws and the catch returns the fallback text.
        if (twilightBegin == null && twilightEnd == null) {
            textVal = "Data not available";
        } else {
            try {
                if (now.getTime() <= twilightBegin.getTime()) {
                    diff = twilightBegin.getTime() - now.getTime();
                    endFormat = WidgetHelper.getEndDateString(diff);
                    endFormat = String.format("%s", context.getString(R.string.twilight_begins)) + " (" + endFormat + ")";
                    textVal = endFormat;
                } else {
                    if (twilightEnd.getTime() > now.getTime()) {
                        diff = twilightEnd.getTime() - now.getTime();
                        endFormat = WidgetHelper.getEndDateString(diff);
                        endFormat = String.format("%s", context.getString(R.string.twilight_ends)) + " (" + endFormat + ")";
                        textVal = endFormat;
                    } else {
                        diff = twilightBegin.getTime() +
                                TimeUnit.DAYS.toMillis(1) - now.getTime();
                        endFormat = WidgetHelper.getEndDateString(diff);
                        endFormat = String.format("%s", context.getString(R.string.twilight_begins)) + " (" + endFormat + ")";
                        textVal = endFormat;
                    }
                }
            } catch (Exception ex) {
                Log.i(TAG, ex.getMessage(), ex);
                textVal = "Data not available";
            }
        }

        return textVal;
    }
}
