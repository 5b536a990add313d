package com.pa.auroracast;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pa.auroracast";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "auroraCast";
  public static final int VERSION_CODE = 20800;
  public static final String VERSION_NAME = "2.8.0";
  public static final String BILLING_KEY = "YOUR_BILLING_PUBLIC_KEY";
  public static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";
  public static final String DARK_SKY_KEY = "YOUR_DARK_SKY_KEY";
}
