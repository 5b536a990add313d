/*
 * Event kinds; OtherEvents.getImage gives three of them their own text.
 */
package com.pa.auroracast.auroramodel;

public enum EventTypes {
    LunarEclipse,
    MeteorShower,
    FullMoon,
    GlobalAuroraAlerts,
    About
}
