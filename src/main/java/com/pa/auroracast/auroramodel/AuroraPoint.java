/*
 * Grid cell with its column x, row y, degree position, raw value and scaled value.
 */
package com.pa.auroracast.auroramodel;

public class AuroraPoint {
    public int x;
    public int y;
    public double lat;
    public double lon;
    public int initial_v;
    public int v;

}
