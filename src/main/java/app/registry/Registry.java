package app.registry;

import java.util.Set;

import v2.b_2;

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
    <T> b_2<T> getProvider(Class<T> type);

    /*
     * Return provider of all services by type
     */
    <T> b_2<Set<T>> getAllProviders(Class<T> type);

    /*
     * Return registration of service by type
     */
    <T> v2.a_2<T> getRegistration(Class<T> type);
}
