/*
 * Turns a Retrofit from retrofitProvider into the UserApiService proxy by calling
 * AppModule.provideUserApiService on each get. A null result raises NullPointerException.
 */
package app.di;

import com.gartaro.djapp.core.user.UserApiService;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideUserApiServiceFactory implements Provider<UserApiService> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideUserApiServiceFactory(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserApiService get() {
    // The Retrofit is resolved lazily here. When retrofitProvider caches its value, every service
    // built this way shares one OkHttpClient and one base URL.
    return provideUserApiService(module, retrofitProvider.get());
  }

  public static AppModule_ProvideUserApiServiceFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideUserApiServiceFactory(module, retrofitProvider);
  }

  public static UserApiService provideUserApiService(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserApiService(retrofit));
  }
}
