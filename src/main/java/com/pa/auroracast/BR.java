package com.pa.auroracast;

/**
 * A utility class to access the generated Data Binding '_all' ID.
 */
public class BR {
  /**
   * Value 0 is reserved; notifying it refreshes every bound property.
   */
  public static final int _all = 0;
}
