package app.di;

import android.content.Context;

import javax.inject.Provider;

import c4.TokenStore;
import dagger.internal.Preconditions;

/**
 * Builds a TokenStore through the module on every get(); this class keeps no instance of its own.
 */
public final class CacheProvider implements Provider<TokenStore> {
    private final NetworkModule module;
    private final Provider<Context> contextProvider;

    public CacheProvider(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static CacheProvider create(NetworkModule module, Provider<Context> contextProvider) {
        return new CacheProvider(module, contextProvider);
    }

    public static TokenStore provideCache(NetworkModule module, Context context) {
        // checkNotNullFromProvides throws if the module returns null, so callers never get a null
        // TokenStore.
        return Preconditions.checkNotNullFromProvides(module.provideTokenStore(context));
    }

    @Override
    public TokenStore get() {
        return provideCache(module, contextProvider.get());
    }
}
