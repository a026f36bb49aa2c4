/*
 * Provides the networking stack as singletons: Retrofit and OkHttp builders, an OkHttpClient
 * assembled from injected interceptor lists, and a Retrofit bound to an injected base HttpUrl.
 */
package modules;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import lib.base.common.http.ServerSetting;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client: Retrofit with Gson and RxJava 2 over OkHttp. The client runs the app.server redirect first,
 * then the interceptors that the options add.
 */
@Module
public final class ClientModule {
    /**
     * In seconds, and applied to both the connect and the read timeout.
     */
    private static final int TIME_OUT = 10;

    @Singleton
    @Provides
    public Retrofit.Builder provideRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    @Singleton
    @Provides
    public OkHttpClient.Builder provideClientBuilder() {
        return new OkHttpClient.Builder();
    }

    @Singleton
    @Provides
    public OkHttpClient provideClient(OkHttpClient.Builder builder, List<Interceptor> clientInterceptors,
            @Named("globalInterceptors") List<Interceptor> globalInterceptors) {
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new ServerSetting.ServerInterceptor());
        // Client interceptors are added as application interceptors after the server redirect, in
        // list order. An empty list adds nothing.
        for (Interceptor interceptor : clientInterceptors) {
            builder.addInterceptor(interceptor);
        }
        // Global interceptors become network interceptors. OkHttp runs these after all application
        // interceptors, once per network request, so they also see redirects and retries.
        for (Interceptor interceptor : globalInterceptors) {
            builder.addNetworkInterceptor(interceptor);
        }
        return builder.build();
    }

    @Singleton
    @Provides
    public Retrofit provideRetrofit(Retrofit.Builder builder, OkHttpClient client, HttpUrl httpUrl) {
        // Retrofit rejects a base HttpUrl whose path does not end in '/'.
        // GsonConverterFactory.create() uses its own default Gson.
        return builder.baseUrl(httpUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
