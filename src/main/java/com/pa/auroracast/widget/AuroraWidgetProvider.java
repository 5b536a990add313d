/*
 * Shows aurora probability, Kp index and solar wind figures for the device's last known location
 * in a home screen widget. Once billing setup settles, the base class calls updateWidgetInfo. That
 * method picks a location, starts LoadMainData and hands the returned text to the listener from
 * onAuroraInfo. Success is parsed by setValues into a multi-line summary, and failure becomes an
 * error message. Both end in updateViews, which chooses between the layout built here and the
 * upgrade prompt.
 */
package com.pa.auroracast.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;

import com.pa.auroracast.R;
import com.pa.auroracast.apiv2.Data;
import com.pa.auroracast.network.LoadMainData;

public class AuroraWidgetProvider extends BaseWidgetProvider {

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
        // Without a location no request is made; the error path runs at once with null, so the
        // widget shows the generic loading error.
        if (location == null) {
            onAuroraInfo().onDataError(null);
        } else {
            new LoadMainData(context, onAuroraInfo(), location, true).getDetails();
        }
    }

    /**
     * Only the first value is used, so the single message from either setValues or the error path
     * fills aurora_text.
     */
    @Override
    RemoteViews getRemoteViewsAndSetTexts(String... values) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.aurora_widget_layout);
        view.setTextViewText(R.id.aurora_text, values[0]);
        return view;
    }

    /**
     * A new listener is built on each call; it uses the inherited context, which onUpdate or
     * onReceive must already have set.
     */
    private LoadMainData.Listener onAuroraInfo() {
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
        // When processAuroraWidget returns false nothing is sent, so the widget keeps whatever it
        // last showed.
        if (formData.processAuroraWidget()) {
            String probability = formData.getAuroraVisibilityChance();
            String bz = formData.getBzValue();
            String kp = formData.getKpValue();
            String speed = formData.getSpeedValue();
            String density = formData.getDensityValue();

            // Bold
            SpannableString spannableString1 = new SpannableString("Aurora Information @ Your Location");
            spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString1.length(), 0);
            // With probability "40" and kp "5" this line reads "Probability: 40% KP: 5".
            String mergedText1 = "Probability: " + probability + "% KP: " + kp;

            SpannableString spannableString2 = new SpannableString("Magnetic Field Information");
            spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString2.length(), 0);
            String mergedText2 = "Bz: " + bz + " Speed: " + speed + " Density: " + density;

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(spannableString1)
                   .append("\n").append(mergedText1)
                   .append("\n").append("\n")
                   .append(spannableString2)
                   .append("\n").append(mergedText2);

            Log.d("IAMMTP", AuroraWidgetProvider.class.getSimpleName() + builder.toString());
            updateViews(builder.toString());
        }
    }
}
