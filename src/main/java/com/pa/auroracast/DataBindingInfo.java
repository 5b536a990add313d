package com.pa.auroracast;

/**
 * Declares no members; the type itself is all it provides.
 */
public class DataBindingInfo {
}
