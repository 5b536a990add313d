/*
 * Formats time spans for display: one method turns an offset from now into a clock time, the other
 * turns a millisecond count into an hours-and-minutes countdown, optionally with seconds.
 */
package com.pa.auroracast.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WidgetHelper {

    public static String getEndDateString(long milliSeconds){
        Date d = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // The offset is cast to int, so it must stay under about 24.8 days; the result uses h:mma,
        // such as 3:05PM.
        calendar.add(Calendar.MILLISECOND, (int)milliSeconds);
        Date endTime = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("h:mma", Locale.getDefault());
        String timeString = sdf.format(endTime);

        return timeString;
    }

    public static String getDateString(long countMilliSeconds, boolean formatChanged){
        String DateStr = null;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        long tempInt = 0;

        try {
            // Whole days are removed first and never shown, so 90,061,000 ms (1 day, 1 h, 1 min, 1
            // s) formats as "01:01:01", or "01:01" without seconds.
            days = countMilliSeconds / (24 * 60 * 60 * 1000);
            tempInt = countMilliSeconds - (days * 24 * 60 * 60 * 1000);

            hours = (tempInt) / (60 * 60 * 1000);
            tempInt = tempInt - (hours * 60 * 60 * 1000);

            minutes = (tempInt) / (60 * 1000);
            tempInt = tempInt - (minutes * 60 * 1000);

            seconds = tempInt / 1000;

            if(formatChanged)
                DateStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            else
                DateStr = String.format("%02d:%02d", hours, minutes);

        }
        catch(Exception e)
        {
            return null;
        }

        return DateStr;
    }
}
