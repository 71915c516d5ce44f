/*
 * Builds Registry's direct lookups on its provider methods: get yields null when no provider is
 * found, and getAll unwraps the set provider.
 */
package app.registry;

import java.util.Set;

import com.google.firebase.inject.Provider;

abstract class AbstractRegistry implements Registry {
    @Override
    public <T> T get(Class<T> type) {
        Provider<T> provider = getProvider(type);
        return provider == null ? null : provider.get();
    }

    @Override
    public <T> Set<T> getAll(Class<T> type) {
        return getAllProviders(type).get();
    }
}
