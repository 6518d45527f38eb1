package com.meltavex.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.meltavex.android";
  public static final String COMMIT_COUNT = " ";
  public static final String BUILD_TIME = " ";
  public static final String COMMIT_SHA = " ";
  public static final String BUILD_TYPE = "release";
}
