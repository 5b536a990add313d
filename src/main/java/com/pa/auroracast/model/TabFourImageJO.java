/*
 * Pairs a JSON object title with a paid marker string and a skip flag, all set at construction and
 * changeable through setters, with no logic.
 */
package com.pa.auroracast.model;

public class TabFourImageJO {

    private String jsonObjectTitle;
    private String isPaid;
    /**
     * Unlike isPaid, this flag is a real boolean.
     */
    private boolean skip;

    public TabFourImageJO(String jsonObjectTitle, String isPaid, boolean skip) {
        this.jsonObjectTitle = jsonObjectTitle;
        this.isPaid = isPaid;
        this.skip = skip;
    }

    public String getJsonObjectTitle() {
        return jsonObjectTitle;
    }

    public void setJsonObjectTitle(String jsonObjectTitle) {
        this.jsonObjectTitle = jsonObjectTitle;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }
}
