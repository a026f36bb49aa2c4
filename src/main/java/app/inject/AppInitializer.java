/*
 * Declares the startup hooks an app module fills in: registering services, adding app and activity
 * lifecycle callbacks to the passed lists, and setting options on a builder.
 */
package app.inject;

import android.app.Application;
import android.content.Context;

import config.OptionsHolder;

import java.util.ArrayList;

import lib.base.common.base.CommonApplicationLike;

public interface AppInitializer {

    void registerComponents(Context context, ServiceManager serviceManager);

    void injectAppLifecycle(Context context, ArrayList<CommonApplicationLike.Lifecycle> lifecycles);

    void injectActivityLifecycle(Context context, ArrayList<Application.ActivityLifecycleCallbacks> lifecycles);

    void applyOptions(Context context, OptionsHolder.Builder builder);
}
