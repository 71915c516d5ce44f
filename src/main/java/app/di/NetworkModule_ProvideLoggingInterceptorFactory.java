/*
 * Exposes NetworkModule.provideLoggingInterceptor as a Provider. Each get asks the module for a
 * new BODY-level HttpLoggingInterceptor and throws NullPointerException if it gets null. It needs
 * no other provider, so the component wires it first.
 */
package app.di;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkModule_ProvideLoggingInterceptorFactory implements Provider<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideLoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideLoggingInterceptor(module);
  }

  public static NetworkModule_ProvideLoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideLoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideLoggingInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoggingInterceptor());
  }
}
