/*
 * Holds a forecast list that starts empty, so getForecast returns a non-null list until it is
 * replaced.
 */
package com.pa.auroracast.model;

import java.util.ArrayList;
import java.util.List;

public class ForecastParent {

    private List<ForecastChild> forecast = new ArrayList<ForecastChild>();

    /**
     * @return The forecast
     */
    public List<ForecastChild> getForecast() {
        return forecast;
    }

    /**
     * @param forecast The forecast
     */
    public void setForecast(List<ForecastChild> forecast) {
        // Logging calls toString first, so a null list throws here before it is assigned.
        System.out.println("Json-> " + forecast.toString());
        this.forecast = forecast;
    }

}
