package com.telnetro.ibandplus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.arenar.ibandplus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.3.3";
  public static final String PRONTO_CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String PRONTO_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
  public static final boolean SIMULATOR_BUILD = false;
  public static final String SIMULATOR_IDENTIFIER = "";
  public static final String FIRMWARE_FILE_NAME = "firmware/2021-01-12_21259_51019.bin";
  public static final String FIRMWARE_VERSION = "2.59";
  public static final boolean CRASHLYTICS_ENABLED = true;
}
