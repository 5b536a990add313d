package com.pa.auroracast.model;

/**
 * Holds the "threeday" part of the answer; no field of it is read.
 */
public class Threeday {
}
