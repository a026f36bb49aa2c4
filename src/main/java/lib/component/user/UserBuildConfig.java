/*
 * Holds fixed configuration values for the user library: a release build with debugging and
 * logging off, plus the app's name, scheme, host, application id and versions.
 */
package lib.component.user;

/**
 * <pre>
 *     desc  : 用户组件配置类
 */
public final class UserBuildConfig {
  /**
   * These are constant expressions, so other classes copy the values when compiled and must be
   * recompiled after a change.
   */
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "lib.component.user";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "exampleshop";

  public static final boolean ENABLE_LOGGING = false;

  public static final String WEBSITE_HOST = "www.exampleshop.example";

  public static final String APP_NAME = "ExampleShop";

  public static final String APP_SCHEME = "exampleshop";

  public static final String VERSION_NAME = "6.2.25";

  public static final int VERSION_CODE = 62;

  public static final String LIBRARY_VERSION = "2.25.1";

  public static final String APPLICATION_ID = "com.exampleshop.android";
}
