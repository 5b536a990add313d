// Stand-in for the forecast library's Forecast: a forecast answer (JSON via Gson).
package android.zetterstrom.com.forecast.models;

public class Forecast {
    private String timezone;
    private DataPoint currently;

    public String getTimezone() {
        return timezone;
    }

    public DataPoint getCurrently() {
        return currently;
    }
}
