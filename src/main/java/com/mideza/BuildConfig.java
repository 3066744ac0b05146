package com.mideza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.vpnspace.zentetro";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 12500;
  public static final String VERSION_NAME = "1.2.500";
  public static final String PACKAGE_ID = "com.example.vpnspace.zentetro";

  public static final String FLAVOR = "gp";
  public static final String BUILD_TIME = "1632812918";
}
