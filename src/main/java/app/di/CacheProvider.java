package app.di;

import android.content.Context;

import javax.inject.Provider;

import cache.Cache;
import dagger.internal.Preconditions;

/**
 * Builds a Cache through the module on every get(); this class keeps no instance of its own.
 */
public final class CacheProvider implements Provider<Cache> {
    private final CacheModule module;
    private final Provider<Context> contextProvider;

    public CacheProvider(CacheModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static CacheProvider create(CacheModule module, Provider<Context> contextProvider) {
        return new CacheProvider(module, contextProvider);
    }

    public static Cache provideCache(CacheModule module, Context context) {
        // checkNotNullFromProvides throws if the module returns null, so callers never get a null
        // Cache.
        return Preconditions.checkNotNullFromProvides(module.provideTokenStore(context));
    }

    @Override
    public Cache get() {
        return provideCache(module, contextProvider.get());
    }
}
