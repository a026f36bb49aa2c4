package lib.base.business;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "android.base.app";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "haffprice";

  public static final int VERSION_CODE = 62;

  public static final String VERSION_NAME = "6.2.25";

  public static final String APP_NAME = "Haffprice";

  public static final String WEBSITE_URL = "www.shop.example";

  public static final String LIBRARY_PACKAGE = "lib.base.business";
}
