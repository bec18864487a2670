package com.dalrotia.merci.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalrotia.merci.zi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zi";
  public static final int VERSION_CODE = 145;
  public static final String VERSION_NAME = "4.0";
}
