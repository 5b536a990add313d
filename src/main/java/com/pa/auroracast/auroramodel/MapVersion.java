/*
 * Holds a map version string in one public field.
 */
package com.pa.auroracast.auroramodel;

public class MapVersion {
   public String map_version;
}
