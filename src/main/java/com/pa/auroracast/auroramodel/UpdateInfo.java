/*
 * Weather values with the temperature read as kelvin; conversions truncate toward zero, so 300
 * gives 26 Celsius and 80 Fahrenheit.
 */
package com.pa.auroracast.auroramodel;

import java.util.Date;

public class UpdateInfo {
    public int cloud_cover;
    public int temperature;
    public Date twilight_start;
    public Date twilight_end;

    public int getTemperatureCelsius() {
        return (int) (temperature - 273.15);
    }

    public int getTemperatureFahrenheit() {
        return (int) ((temperature - 273.15) * 1.8000 + 32);
    }
}
