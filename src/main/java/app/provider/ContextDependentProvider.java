/*
 * Builds a new Controller on each get call, from a Context and two Settings fetched from their
 * providers. create wraps the three providers, and newInstance does the construction directly.
 */
package app.provider;

import android.content.Context;

import app.inject.TypedProvider;
import app.settings.Settings;

import javax.inject.Provider;

public final class ContextDependentProvider implements TypedProvider<Controller> {
    private final Provider<Context> contextProvider;
    private final Provider<Settings> firstDependencyProvider;
    private final Provider<Settings> secondDependencyProvider;

    public ContextDependentProvider(Provider<Context> contextProvider, Provider<Settings> firstDependencyProvider, Provider<Settings> secondDependencyProvider) {
        this.contextProvider = contextProvider;
        this.firstDependencyProvider = firstDependencyProvider;
        this.secondDependencyProvider = secondDependencyProvider;
    }

    @Override
    public Controller get() {
        // All three providers are resolved on every call, in the order context, first, second;
        // nothing is cached.
        return newInstance(contextProvider.get(), firstDependencyProvider.get(), secondDependencyProvider.get());
    }

    public static ContextDependentProvider create(Provider<Context> contextProvider, Provider<Settings> firstDependencyProvider, Provider<Settings> secondDependencyProvider) {
        return new ContextDependentProvider(contextProvider, firstDependencyProvider, secondDependencyProvider);
    }

    /**
     * The two Settings share a type, so the compiler does not catch swapped arguments.
     */
    public static Controller newInstance(Context context, Settings first, Settings second) {
        return new Controller(context, first, second);
    }
}
