package com.galnenia;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.awaris.app";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 101;
    public static final String VERSION_NAME = "1.0";
}
