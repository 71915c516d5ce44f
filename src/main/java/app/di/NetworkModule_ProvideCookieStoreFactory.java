/*
 * Creates a CookieStore through NetworkModule.provideCookieStore, using the Context from
 * contextProvider. The Context is resolved only when get runs, and a null result raises
 * NullPointerException.
 */
package app.di;

import android.content.Context;

import c4.CookieStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkModule_ProvideCookieStoreFactory implements Provider<CookieStore> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideCookieStoreFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CookieStore get() {
    // DaggerAppComponent wraps this factory, so only the first get reaches NetworkModule and that
    // CookieStore is reused afterwards.
    return provideCookieStore(module, contextProvider.get());
  }

  public static NetworkModule_ProvideCookieStoreFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideCookieStoreFactory(module, contextProvider);
  }

  public static CookieStore provideCookieStore(NetworkModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCookieStore(context));
  }
}
