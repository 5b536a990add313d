/*
 * Gson fills these fields by name from each object in the alert array.
 */
package com.pa.auroracast.swpcAlerts;

public class ProductItem {

    String issue_datetime;
    String message;
    String product_id;
}
