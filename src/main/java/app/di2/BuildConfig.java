package app.di2;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.shopwell.android";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "shopwell";

  public static final int VERSION_CODE = 62;

  public static final String VERSION_NAME = "6.2.25";

  public static final String APP_NAME = "Shopwell";

  public static final String WEBSITE_URL = "www.shopwell.example";

  public static final String APP_KEY = "shopwell";

  public static final String SDK_VERSION_NAME = "2.25.1";

  public static final boolean ENABLE_LOGGING = false;

  public static final String LIBRARY_PACKAGE = "lib.component.goods";
}
