/*
 * Supplies the ServiceManagerImpl for injection: get fetches a Retrofit from the held provider and
 * passes it to provideServiceManager, which builds a manager whose service proxies come from that
 * Retrofit.
 */
package app.inject;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RetrofitServiceFactory implements Factory<ServiceManagerImpl> {
  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ServiceManagerImpl get() {
    // Each call returns a fresh manager with an empty service map.
    return provideServiceManager(retrofitProvider.get());
  }

  public static RetrofitServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory(retrofitProvider);
  }

  public static ServiceManagerImpl provideServiceManager(Retrofit retrofit) {
    return new ServiceManagerImpl(retrofit);
  }
}
