package lib.base.common.utils;

import android.app.Application;

import com.google.gson.Gson;

import app.di.AppComponent;
import app.inject.AppManager;
import app.inject.ServiceManager;
import app.inject.ServiceManagerImpl;
import imageloader.ImageLoader;
import retrofit2.Retrofit;

/**
 * The app's component for code that is not injected: the image loader, Gson, the services, the Retrofit
 * client and the activity stack. CommonApplicationLike sets it up when the app starts.
 */
public final class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
    private static Application sApplication;
    private static AppComponent sAppComponent;
    private final Config config = new Config();

    /** Switches of the app's background jobs. */
    public static final class Config {
        /** SplashActivity starts InitService when this is on. */
        public boolean initServiceEnabled = true;
        /** Pages send their log events when this is on. */
        public boolean logEnabled = true;
    }

    private ImageLoaderManager() {
    }

    public static void init(Application application, AppComponent appComponent) {
        sApplication = application;
        sAppComponent = appComponent;
    }

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public static AppComponent getAppComponent() {
        if (sAppComponent == null) {
            throw new IllegalStateException("The AppComponent is built in CommonApplicationLike.onCreate");
        }
        return sAppComponent;
    }

    public static Application getApp() {
        return sApplication;
    }

    public ImageLoader getImageLoader() {
        return getAppComponent().getImageLoader();
    }

    public Gson getGson() {
        return getAppComponent().getGson();
    }

    public ServiceManager getRepositoryManager() {
        return getAppComponent().getRepositoryManager();
    }

    /** The Retrofit client behind the registered services, for creating a service directly. */
    public Retrofit getRetrofit() {
        return ((ServiceManagerImpl) getRepositoryManager()).retrofit;
    }

    public AppManager getActivityManager() {
        return getAppComponent().getConfigManager();
    }

    public Config getConfig() {
        return config;
    }
}
