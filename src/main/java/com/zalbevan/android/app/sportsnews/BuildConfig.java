package com.zalbevan.android.app.sportsnews;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalbevan.android.app.nfl.chargersnews";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nflChargers";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "4.1.1";
}
