package app.startup;

import android.content.Context;

/**
 * Holds the application context from the earliest point of the start (attachBaseContext) on.
 */
public final class ContextInstaller {
    private static Context sContext;

    private ContextInstaller() {
    }

    public static void install(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
