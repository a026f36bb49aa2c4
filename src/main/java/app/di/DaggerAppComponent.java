/*
 * Builds and holds the concrete application dependency graph. A builder collects the four modules,
 * requiring AppModule and OptionsHolder and defaulting the other two, and then creates
 * AppComponentImpl. Its initialize method wires one caching provider per dependency, so each
 * dependency is created lazily on first request and then reused. The getters read those providers,
 * so different getters share instances; for example, Retrofit uses the same OkHttpClient that
 * getOkHttpClient returns. The inject method passes the cached ActivityLifecycle into an
 * application delegate.
 */
package app.di;

import android.app.Application;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import modules.AppModule;
import modules.AppModuleApplicationFactory;
import modules.AppModuleGsonFactory;
import modules.AppModuleRepositoryManagerFactory;
import modules.AppModuleRouterFactory;
import modules.ClientModule;
import modules.ClientModuleClientBuilderFactory;
import modules.ClientModuleClientFactory;
import modules.ClientModuleRetrofitBuilderFactory;
import modules.ClientModuleRetrofitFactory;
import modules.ImageModule;
import modules.ImageModuleStrategyFactory;
import config.OptionsHolder;
import modules.OptionsHolderBaseUrlFactory;
import modules.OptionsHolderCacheFileFactory;
import modules.OptionsHolderClientInterceptorsFactory;
import modules.OptionsHolderConfigMapFactory;
import modules.OptionsHolderGlobalInterceptorsFactory;

import app.inject.ActivityLifecycleFactory;
import app.inject.AppManager;
import app.inject.AppManagerFactory;
import app.inject.RetrofitServiceFactory;
import app.inject.ServiceManager;
import app.inject.ServiceManagerImpl;

import imageloader.ImageLoader;
import imageloader.ImageLoaderFactory;

import injection.CommonApplicationInjector;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.inject.Provider;

import lib.base.common.base.CommonApplicationLike;
import lib.base.common.imageloader.BaseImageLoaderStrategy;
import lib.base.common.imageloader.glide.GlideImageLoaderStrategy;
import lib.base.common.integration.ActivityLifecycle;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import routing.Router;

import strategy.GlideStrategyFactory;

@DaggerGenerated
public final class DaggerAppComponent {

    /**
     * Returns a fresh builder on each call, and the modules must be set on it before build.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        public AppModule appModule;

        public ClientModule clientModule;

        public ImageModule imageModule;

        public OptionsHolder globeConfigModule;

        public AppComponentBuilder() {
        }

        /**
         * Each setter throws on a null module instead of storing it, and returns this for
         * chaining.
         */
        public AppComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponentBuilder clientModule(ClientModule clientModule) {
            this.clientModule = Preconditions.checkNotNull(clientModule);
            return this;
        }

        public AppComponentBuilder imageModule(ImageModule imageModule) {
            this.imageModule = Preconditions.checkNotNull(imageModule);
            return this;
        }

        /**
         * Stores the OptionsHolder under the name globeConfigModule; it supplies the base URL,
         * interceptors, cache file and config map.
         */
        public AppComponentBuilder globeConfigModule(OptionsHolder globeConfigModule) {
            this.globeConfigModule = Preconditions.checkNotNull(globeConfigModule);
            return this;
        }

        public AppComponent build() {
            // AppModule and OptionsHolder have no default, so build throws if either setter was
            // skipped.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // ClientModule and ImageModule are created with their no-argument constructors when
            // they are not supplied.
            if (clientModule == null) {
                clientModule = new ClientModule();
            }
            if (imageModule == null) {
                imageModule = new ImageModule();
            }
            Preconditions.checkBuilderRequirement(globeConfigModule, OptionsHolder.class);
            return new AppComponentImpl(appModule, clientModule, imageModule, globeConfigModule);
        }
    }

    /**
     * Holds one provider per dependency; the fields are set only by initialize, which the
     * constructor calls.
     */
    public static final class AppComponentImpl implements AppComponent {
        /**
         * Kept as a field because getRouter calls the AppModule provider method directly rather
         * than through a cached provider.
         */
        public final AppModule appModule;

        public final AppComponentImpl self = this;

        public Provider<Application> applicationProvider;

        public Provider<Retrofit.Builder> retrofitBuilderProvider;

        public Provider<OkHttpClient.Builder> clientBuilderProvider;

        public Provider<List<Interceptor>> clientInterceptorsProvider;

        public Provider<List<Interceptor>> globalInterceptorsProvider;

        public Provider<OkHttpClient> okHttpClientProvider;

        public Provider<HttpUrl> baseUrlProvider;

        public Provider<Retrofit> retrofitProvider;

        public Provider<ServiceManagerImpl> httpHandlerProvider;

        public Provider<ServiceManager> repositoryManagerProvider;

        public Provider<GlideImageLoaderStrategy> glideStrategyProvider;

        public Provider<BaseImageLoaderStrategy> imageLoaderStrategyProvider;

        public Provider<ImageLoader> imageLoaderProvider;

        public Provider<Gson> gsonProvider;

        public Provider<File> cacheFileProvider;

        public Provider<AppManager> configManagerProvider;

        public Provider<HashMap<String, Integer>> configMapProvider;

        public Provider<ActivityLifecycle> lifecycleProvider;

        public AppComponentImpl(AppModule appModuleParam, ClientModule clientModuleParam, ImageModule imageModuleParam, OptionsHolder globeConfigModuleParam) {
            this.appModule = appModuleParam;
            initialize(appModuleParam, clientModuleParam, imageModuleParam, globeConfigModuleParam);
        }

        /**
         * Order matters: each provider is created after every provider it receives. For example,
         * the client builder and both interceptor lists come before the OkHttpClient, and that
         * client and the base URL come before Retrofit. Wrapping each in DoubleCheck caches the
         * first value, so every dependency is built at most once per component and only when it is
         * first requested.
         */
        public final void initialize(final AppModule appModuleParam, final ClientModule clientModuleParam,
                final ImageModule imageModuleParam, final OptionsHolder globeConfigModuleParam) {
            // The Application comes from AppModule and is also fed to the cache file and
            // AppManager providers below.
            this.applicationProvider = DoubleCheck.provider(AppModuleApplicationFactory.create(appModuleParam));
            this.retrofitBuilderProvider = DoubleCheck.provider(ClientModuleRetrofitBuilderFactory.create(clientModuleParam));
            this.clientBuilderProvider = DoubleCheck.provider(ClientModuleClientBuilderFactory.create(clientModuleParam));
            this.clientInterceptorsProvider = DoubleCheck.provider(OptionsHolderClientInterceptorsFactory.create(globeConfigModuleParam));
            this.globalInterceptorsProvider = DoubleCheck.provider(OptionsHolderGlobalInterceptorsFactory.create(globeConfigModuleParam));
            // The client is assembled from the shared builder plus the client and global
            // interceptor lists from OptionsHolder.
            this.okHttpClientProvider = DoubleCheck.provider(ClientModuleClientFactory.create(clientModuleParam, clientBuilderProvider, clientInterceptorsProvider, globalInterceptorsProvider));
            this.baseUrlProvider = DoubleCheck.provider(OptionsHolderBaseUrlFactory.create(globeConfigModuleParam));
            // Retrofit receives the same cached OkHttpClient that getOkHttpClient returns.
            this.retrofitProvider = DoubleCheck.provider(ClientModuleRetrofitFactory.create(clientModuleParam, retrofitBuilderProvider, okHttpClientProvider, baseUrlProvider));
            this.httpHandlerProvider = DoubleCheck.provider(RetrofitServiceFactory.create(retrofitProvider));
            // The service manager is reached through Retrofit, so its first request builds the
            // whole HTTP chain.
            this.repositoryManagerProvider = DoubleCheck.provider(AppModuleRepositoryManagerFactory.create(appModuleParam, httpHandlerProvider));
            this.glideStrategyProvider = DoubleCheck.provider(GlideStrategyFactory.create());
            this.imageLoaderStrategyProvider = DoubleCheck.provider(ImageModuleStrategyFactory.create(imageModuleParam, glideStrategyProvider));
            this.imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory.create(imageLoaderStrategyProvider));
            this.gsonProvider = DoubleCheck.provider(AppModuleGsonFactory.create(appModuleParam));
            // The cache file needs the Application as well as OptionsHolder.
            this.cacheFileProvider = DoubleCheck.provider(OptionsHolderCacheFileFactory.create(globeConfigModuleParam, applicationProvider));
            this.configManagerProvider = DoubleCheck.provider(AppManagerFactory.create(applicationProvider));
            this.configMapProvider = DoubleCheck.provider(OptionsHolderConfigMapFactory.create(globeConfigModuleParam));
            // The lifecycle object uses the same AppManager instance that getConfigManager
            // returns.
            this.lifecycleProvider = DoubleCheck.provider(ActivityLifecycleFactory.create(configManagerProvider));
        }

        @Override
        public Application getApplication() {
            // Every getter returns the provider's cached value, so repeated calls give the same
            // instance.
            return applicationProvider.get();
        }

        @Override
        public Gson getGson() {
            return gsonProvider.get();
        }

        @Override
        public ImageLoader getImageLoader() {
            return imageLoaderProvider.get();
        }

        @Override
        public ServiceManager getRepositoryManager() {
            return repositoryManagerProvider.get();
        }

        @Override
        public OkHttpClient getOkHttpClient() {
            return okHttpClientProvider.get();
        }

        @Override
        public HashMap<String, Integer> getConfigMap() {
            return configMapProvider.get();
        }

        @Override
        public AppManager getConfigManager() {
            return configManagerProvider.get();
        }

        @Override
        public File getCacheFile() {
            return cacheFileProvider.get();
        }

        /**
         * Gets the cached ActivityLifecycle, hands it to the injector for the instance, and
         * returns that same instance.
         */
        public final CommonApplicationLike injectApplication(CommonApplicationLike instance) {
            CommonApplicationInjector.injectActivityLifecycle(instance, lifecycleProvider.get());
            return instance;
        }

        @Override
        public void inject(CommonApplicationLike application) {
            injectApplication(application);
        }

        /**
         * Not cached here: each call invokes the AppModule router method again, always with the
         * one shared AppManager.
         */
        @Override
        public Router getRouter() {
            return AppModuleRouterFactory.provideRouter(appModule, configManagerProvider.get());
        }
    }
}
