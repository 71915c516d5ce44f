package app.registry;

import java.util.Set;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/*
 * Registry contains services
 */
public interface Registry {
    /*
     * Return service by type or null
     */
    <T> T get(Class<T> type);

    /*
     * Return all services by type
     */
    <T> Set<T> getAll(Class<T> type);

    /*
     * Return service provider by type or null
     */
    <T> Provider<T> getProvider(Class<T> type);

    /*
     * Return provider of all services by type
     */
    <T> Provider<Set<T>> getAllProviders(Class<T> type);

    /*
     * Return registration of service by type
     */
    <T> Deferred<T> getRegistration(Class<T> type);
}
