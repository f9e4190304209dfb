package com.rd.android.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rd.android.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0.0";
  public static final String APP_TYPE = "prod";
  public static final int EST_ASIG = 2032;
  public static final int EST_NO_REA = 512;
  public static final int EST_REA = 2128;
}
