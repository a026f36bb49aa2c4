package app.buildconfig;

public final class BuildConfig {
  /**
   * App details
   */
  public static final String BASE_HOST = "www.shopapp.example";
  public static final String APP_NAME = "ShopApp";
  public static final String PRODUCT_NAME = "shopapp";

  ///////////////////////////////////////////////////////////////////////////
  // Version details
  ///////////////////////////////////////////////////////////////////////////

  public static final String VERSION_NAME = "6.2.25";
  public static final int VERSION_CODE = 62;

  public static final String LIB_VERSION = "2.25.1";
  public static final String COMPONENT_NAME = "lib.component.payment";
  public static final boolean DEBUG = false;
  public static final boolean IS_TEST = false;
  public static final String APPLICATION_ID = "com.shopapp.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shopapp";
}
