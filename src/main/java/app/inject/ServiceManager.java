/*
 * Contract for registering service types and looking them up by class.
 */
package app.inject;

public interface ServiceManager {
    void registerServices(Class<?>... services);

    <T> T getService(Class<T> tClass);
}
