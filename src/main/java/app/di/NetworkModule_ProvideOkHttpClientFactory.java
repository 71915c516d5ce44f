/*
 * Supplies the OkHttpClient by taking a logging interceptor, a CookieStore and a TokenStore from
 * three providers when get runs, then passing them to NetworkModule.provideOkHttpClient. Because
 * the values are fetched lazily, the component can wire this factory before any of those objects
 * exists.
 */
package app.di;

import c4.CookieStore;
import c4.TokenStore;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<CookieStore> cookieStoreProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<CookieStore> cookieStoreProvider, Provider<TokenStore> tokenStoreProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.cookieStoreProvider = cookieStoreProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are read left to right on each call, and a null client raises
    // NullPointerException. Without the caching that wraps this factory, every get would build a
    // separate client with its own connection pool and dispatcher.
    return provideOkHttpClient(module, loggingInterceptorProvider.get(), cookieStoreProvider.get(), tokenStoreProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<CookieStore> cookieStoreProvider, Provider<TokenStore> tokenStoreProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, loggingInterceptorProvider, cookieStoreProvider, tokenStoreProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance,
      HttpLoggingInterceptor provideLoggingInterceptor, CookieStore cookieStore,
      TokenStore tokenStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(provideLoggingInterceptor, cookieStore, tokenStore));
  }
}
