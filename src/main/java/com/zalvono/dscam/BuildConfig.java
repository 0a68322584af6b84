package com.zalvono.dscam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvono.bee.cam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wwOfficial";
  public static final int VERSION_CODE = 260;
  public static final String VERSION_NAME = "1.1.0";
  public static final String FLAVOR_region = "ww";
  public static final String FLAVOR_env = "official";
  public static final int BSM_COMPATIBILITY_MAJOR = 1;
  public static final int BSM_COMPATIBILITY_MINOR = 0;
  public static final int BEECAM_COMPATIBILITY_MAJOR = 1;
  public static final int BEECAM_COMPATIBILITY_MINOR = 0;
}
