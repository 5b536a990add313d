package com.pa.auroracast.model;

/**
 * Holds the "probability" part of the answer; no field of it is read.
 */
public class Probability {
}
