/*
 * Pairs an image URL with a paid marker kept as a string rather than a boolean, so callers compare
 * its text.
 */
package com.pa.auroracast.model;

public class TabFourImage {

    private String url;
    private String isPaid;

    public TabFourImage(String url, String isPaid) {
        this.url = url;
        this.isPaid = isPaid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }
}
