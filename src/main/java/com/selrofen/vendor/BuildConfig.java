package com.selrofen.vendor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selrofen.vendor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 394;
  public static final String VERSION_NAME = "1.15.34";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "45424132303045";
}
