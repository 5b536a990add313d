/*
 * Plain holder for a numeric kp value and its text form.
 */
package com.pa.auroracast.auroramodel;

@SuppressWarnings("ALL")
public class AuroraKp {
    public Double kp;
    public String aurora_kp_string;
}
