/*
 * The Builder gathers values into its own lists, map and fields, and build hands them to the
 * private constructor. The module then serves them to the graph as singletons. The base URL and
 * cache folder fall back to defaults when unset. The two interceptor lists and the config map are
 * returned as the builder filled them, possibly empty.
 */
package config;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import lib.base.common.http.ServerSetting;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * The options that the AppInitializers set through the Builder: the base URL, the client's interceptors,
 * the cache folder and the look (primary colour, gravity). With the app.server setting the base URL keeps its
 * path on that server.
 */
@Module
public final class OptionsHolder {
    private final HttpUrl mApiUrl;
    private final List<Interceptor> mInterceptors;
    private final List<Interceptor> mGlobalInterceptors;
    private final File mCacheFile;
    private final HashMap<String, Integer> mConfigMap;

    /**
     * The holder takes the builder's lists and map themselves, not copies, so anything added
     * through the same builder after build still shows up in what this module provides.
     */
    private OptionsHolder(Builder builder) {
        this.mApiUrl = builder.apiUrl;
        this.mInterceptors = builder.interceptors;
        this.mGlobalInterceptors = builder.globalInterceptors;
        this.mCacheFile = builder.cacheFile;
        this.mConfigMap = builder.configMap;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Singleton
    @Provides
    public HttpUrl provideBaseUrl() {
        // With no baseUrl set, a fixed default URL is used. Either way, the result passes through
        // ServerSetting.rebase before being returned.
        HttpUrl url = mApiUrl == null ? HttpUrl.get("https://api.shoptwo.example/") : mApiUrl;
        return ServerSetting.rebase(url);
    }

    /** Interceptors of the app's requests, in the order they were added. */
    @Singleton
    @Provides
    public List<Interceptor> provideClientInterceptors() {
        return mInterceptors;
    }

    /** Interceptors that see each request as it goes out on the network. */
    @Singleton
    @Provides
    @Named("globalInterceptors")
    public List<Interceptor> provideGlobalInterceptors() {
        return mGlobalInterceptors;
    }

    @Singleton
    @Provides
    public File provideCacheFile(Application application) {
        // A null cache file, the default, means the application's cache directory.
        return mCacheFile == null ? application.getCacheDir() : mCacheFile;
    }

    @Singleton
    @Provides
    public HashMap<String, Integer> provideConfigMap() {
        return mConfigMap;
    }

    public static final class Builder {
        private HttpUrl apiUrl;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Interceptor> globalInterceptors = new ArrayList<>();
        private File cacheFile;
        private final HashMap<String, Integer> configMap = new HashMap<>();

        private Builder() {
        }

        public Builder baseUrl(String baseUrl) {
            // HttpUrl.get throws an IllegalArgumentException for a string that is not a valid http
            // or https URL, so a bad base URL fails while the options are being built.
            this.apiUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addGlobalInterceptor(Interceptor interceptor) {
            globalInterceptors.add(interceptor);
            return this;
        }

        public Builder cacheFile(File cacheFile) {
            this.cacheFile = cacheFile;
            return this;
        }

        public Builder primaryColor(int primaryColor) {
            // The colour is stored under the key "primaryColor". Calling this again replaces the
            // earlier value, since the map holds one entry per key.
            configMap.put("primaryColor", primaryColor);
            return this;
        }

        public Builder gravity(int gravity) {
            // Stored under "gravity"; as with the colour, only the last value given is kept.
            configMap.put("gravity", gravity);
            return this;
        }

        public OptionsHolder build() {
            return new OptionsHolder(this);
        }
    }
}
