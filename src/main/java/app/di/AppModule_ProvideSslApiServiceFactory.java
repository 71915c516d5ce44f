/*
 * Produces the SslApiService Retrofit proxy. get first resolves a Retrofit from retrofitProvider,
 * then hands it to AppModule.provideSslApiService, and throws NullPointerException if the result
 * is null.
 */
package app.di;

import a4.SslApiService;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideSslApiServiceFactory implements Provider<SslApiService> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideSslApiServiceFactory(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SslApiService get() {
    // The Retrofit is fetched on every get, not at construction, so the component can build this
    // factory before the network objects exist.
    return provideSslApiService(module, retrofitProvider.get());
  }

  public static AppModule_ProvideSslApiServiceFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideSslApiServiceFactory(module, retrofitProvider);
  }

  public static SslApiService provideSslApiService(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideSslApiService(retrofit));
  }
}
