/*
 * Builds a ContextController on each get call from a Context and a Controller, both fetched from
 * their providers.
 */
package app.provider;

import android.content.Context;

import app.inject.TypedProvider;

import javax.inject.Provider;

public final class ContextOnlyProvider implements TypedProvider<ContextController> {
    private final Provider<Context> contextProvider;
    private final Provider<Controller> dependencyProvider;

    public ContextOnlyProvider(Provider<Context> contextProvider, Provider<Controller> dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public ContextController get() {
        return newInstance(contextProvider.get(), dependencyProvider.get());
    }

    public static ContextOnlyProvider create(Provider<Context> contextProvider, Provider<Controller> dependencyProvider) {
        return new ContextOnlyProvider(contextProvider, dependencyProvider);
    }

    /**
     * The dependency is typed Object and cast, so any value other than a Controller or null throws
     * ClassCastException.
     */
    public static ContextController newInstance(Context context, Object dependency) {
        return new ContextController(context, (Controller) dependency);
    }
}
