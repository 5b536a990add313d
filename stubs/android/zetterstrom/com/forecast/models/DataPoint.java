// Stand-in for the forecast library's DataPoint: one point of a forecast answer (JSON via Gson).
package android.zetterstrom.com.forecast.models;

public class DataPoint {
    private Double temperature;
    private Double apparentTemperature;
    private Double humidity;
    private Double cloudCover;
    private Double precipIntensity;
    private Double windSpeed;
    private Double windBearing;

    public Double getTemperature() {
        return temperature;
    }

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public Double getHumidity() {
        return humidity;
    }

    public Double getCloudCover() {
        return cloudCover;
    }

    public Double getPrecipIntensity() {
        return precipIntensity;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public Double getWindBearing() {
        return windBearing;
    }
}
