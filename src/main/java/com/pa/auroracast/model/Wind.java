package com.pa.auroracast.model;

public class Wind {

    private double speed;
    private String direction;

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
