package app.startup;

/**
 * The start's configuration string, given by the Application before the startup tasks run.
 */
public final class StartupConfig {
    private static String sConfig = "";

    private StartupConfig() {
    }

    public static void init(String config) {
        sConfig = config == null ? "" : config;
    }

    public static String getConfig() {
        return sConfig;
    }
}
