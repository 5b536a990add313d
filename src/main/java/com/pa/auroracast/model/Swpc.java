/*
 * Holds seven strings and one boolean: product and serial ids, a parent serial, a message, an
 * expiry, two date stamps and an active flag. Each sits behind a plain getter and setter with no
 * logic.
 */
package com.pa.auroracast.model;

public class Swpc {

    public Swpc() {
    }

    /**
     * Copies each argument straight into its field; nothing is parsed or checked, so nulls pass
     * through.
     */
    public Swpc(String product_id, String serial, String parent_serial, String message, String expires_at, boolean active, String date, String request_date) {
        this.product_id = product_id;
        this.serial = serial;
        this.parent_serial = parent_serial;
        this.message = message;
        this.expires_at = expires_at;
        this.active = active;
        this.date = date;
        this.request_date = request_date;
    }

    /**
     * With the no-arg constructor every string stays null until its setter runs.
     */
    private String product_id;
    private String serial;
    private String parent_serial;
    private String message;
    /**
     * The expiry and the two dates are raw strings, so any comparison or parsing is left to
     * callers.
     */
    private String expires_at;
    /**
     * Defaults to false, which is what the no-arg constructor yields.
     */
    private boolean active;
    private String date;
    private String request_date;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getParent_serial() {
        return parent_serial;
    }

    public void setParent_serial(String parent_serial) {
        this.parent_serial = parent_serial;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRequest_date() {
        return request_date;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }
}
