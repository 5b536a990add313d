package com.pa.auroracast.model;

import com.google.gson.annotations.Expose;

public class Weather {

    @Expose
    private ForecastParent forecast;

    public void setForecast(ForecastParent forecast) {
        this.forecast = forecast;
    }
}
