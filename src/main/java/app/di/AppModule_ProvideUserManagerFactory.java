/*
 * Builds a UserManager from a Retrofit and a UserApiService, both taken from injected providers
 * when get runs, by calling AppModule.provideUserManager. The static methods let a caller build
 * the factory or the object without the component.
 */
package app.di;

import com.gartaro.djapp.core.user.UserApiService;
import com.gartaro.djapp.core.user.UserManager;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideUserManagerFactory implements Provider<UserManager> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<UserApiService> userApiServiceProvider;

  public AppModule_ProvideUserManagerFactory(AppModule module, Provider<Retrofit> retrofitProvider,
      Provider<UserApiService> userApiServiceProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.userApiServiceProvider = userApiServiceProvider;
  }

  @Override
  public UserManager get() {
    // The Retrofit is requested before the UserApiService. In DaggerAppComponent both providers
    // are cached and the service is built from that same Retrofit provider, so the two arguments
    // share one Retrofit instance.
    return provideUserManager(module, retrofitProvider.get(), userApiServiceProvider.get());
  }

  public static AppModule_ProvideUserManagerFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider, Provider<UserApiService> userApiServiceProvider) {
    return new AppModule_ProvideUserManagerFactory(module, retrofitProvider, userApiServiceProvider);
  }

  public static UserManager provideUserManager(AppModule instance, Retrofit retrofit,
      UserApiService userApiService) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserManager(retrofit, userApiService));
  }
}
