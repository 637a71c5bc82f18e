package com.tordetra.cc;

import com.ralsalio.log.Logger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordetra.cc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10265;
  public static final String VERSION_NAME = "1.0.0";
  public static final String HTTP_URL_PREFIX = "https";
  public static final Logger.LogLevel LOG_LEVEL = com.ralsalio.log.Logger.LogLevel.WARN;
  public static final String REMOTE_SERVER_DOMAIN = "wsdl.mailservice.example";
}
