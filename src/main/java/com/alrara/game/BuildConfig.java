package com.alrara.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * 记录log开关
   */
  public static final boolean LOG_ENABLE = false;
  public static final boolean user_host_test_api = false;
  public static final String APPLICATION_ID = "com.galmevik.wscnw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = 20241210;
  public static final String VERSION_NAME = "1.0.0.1";
  public static final boolean video_test_api = false;
}
