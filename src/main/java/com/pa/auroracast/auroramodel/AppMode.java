/*
 * Enumerates two app modes, General and EditLocation.
 */
package com.pa.auroracast.auroramodel;

public enum AppMode {
    General,
    EditLocation
}
