/*
 * Keeps one alert message text as passed at construction; processing skips empty text.
 */
package com.pa.auroracast.helper;

public class SwpcAlertHelper {
    private String message;

    public SwpcAlertHelper(String message){
        this.message = message;
    }

    private void processData(){
        if (message.isEmpty()) return;

        String[] lines = message.split(":");
    }
}
