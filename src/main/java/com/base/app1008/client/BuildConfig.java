package com.base.app1008.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ENABLE_DEBUG = false;
  public static final String APPLICATION_ID = "com.base.app1008.client";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_URL = "https://service.example";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
