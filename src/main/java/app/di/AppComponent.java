/*
 * Declares the application-wide singleton component built from four modules, which exposes shared
 * services such as the JSON parser, HTTP client, image loader and service manager, and fills a
 * CommonApplicationLike with its dependencies.
 */
package app.di;

import android.app.Application;

import com.google.gson.Gson;

import dagger.Component;

import modules.AppModule;
import modules.ClientModule;
import modules.ImageModule;
import config.OptionsHolder;

import java.io.File;
import java.util.HashMap;

import javax.inject.Singleton;

import app.inject.AppManager;
import app.inject.ServiceManager;

import imageloader.ImageLoader;

import lib.base.common.base.CommonApplicationLike;

import okhttp3.OkHttpClient;

import routing.Router;

@Singleton
@Component(modules = {AppModule.class, ClientModule.class, ImageModule.class, OptionsHolder.class})
public interface AppComponent {

    Application getApplication();

    // Sets the delegate's injected members from this component's graph.
    void inject(CommonApplicationLike delegate);

    Gson getGson();

    Router getRouter();

    ImageLoader getImageLoader();

    ServiceManager getRepositoryManager();

    OkHttpClient getOkHttpClient();

    HashMap<String, Integer> getConfigMap();

    AppManager getConfigManager();

    File getCacheFile();

}
