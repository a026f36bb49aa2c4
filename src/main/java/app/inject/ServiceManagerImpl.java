/*
 * Creates Retrofit service proxies and caches them by class name, so registerServices must run for
 * a type before getService can return it.
 */
package app.inject;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Retrofit;

@Singleton
public class ServiceManagerImpl implements ServiceManager {
    // Created services, keyed by the service interface's class name
    public final Map<String, Object> services = new LinkedHashMap<String, Object>();
    public Retrofit retrofit;

    @Inject
    public ServiceManagerImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public <T> T getService(Class<T> cls) {
        // Gives null for a class never registered; the cast is unchecked and relies on the proxy
        // having been made from the same class.
        Object service = services.get(cls.getName());
        return (T) service;
    }

    @Override
    public void registerServices(Class<?>... classes) {
        for (Class<?> cls : classes) {
            // A repeated registration keeps the first proxy rather than creating another.
            if (!services.containsKey(cls.getName())) {
                services.put(cls.getName(), retrofit.create(cls));
            }
        }
    }
}
