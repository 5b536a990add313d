package com.pa.auroracast.model;

public class ForecastChild {

    private String temperature;
    private String cloud;
    private String rain;
    private String humidity;
    private String fog;
    private String symbol;
    private String date;
    private Wind wind;
    private Location location;

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setFog(String fog) {
        this.fog = fog;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
