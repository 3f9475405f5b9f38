/*
 * Compile-time build constants for a release build. APPLICATION_ID feeds the permission names
 * built in PushPermissions.
 */
package com.ixvavel.sixninexiu;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zr8169.live";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nineshow";
  public static final int VERSION_CODE = 246;
  public static final String VERSION_NAME = "3.9.20";
  public static final int BUILD_TYPE_FIELD = 0;
  public static final int DEFAULT_CONFIG_FIELD = 1;
  }
