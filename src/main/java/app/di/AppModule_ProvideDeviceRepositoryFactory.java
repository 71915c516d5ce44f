/*
 * Supplies a DeviceRepository by pulling a Retrofit, an SslApiService and a UserManager from three
 * injected providers and passing them to AppModule.provideDeviceRepository. The factory holds
 * providers rather than objects, so nothing is resolved until get runs. The static create and
 * provideDeviceRepository let a caller build the factory or call the module directly.
 */
package app.di;

import a4.DeviceRepository;
import a4.SslApiService;

import com.gartaro.djapp.core.user.UserManager;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideDeviceRepositoryFactory implements Provider<DeviceRepository> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<SslApiService> sslApiServiceProvider;

  private final Provider<UserManager> userManagerProvider;

  public AppModule_ProvideDeviceRepositoryFactory(AppModule module,
      Provider<Retrofit> retrofitProvider, Provider<SslApiService> sslApiServiceProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.sslApiServiceProvider = sslApiServiceProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public DeviceRepository get() {
    // The three arguments are fetched in this order on every call. With the component's cached
    // providers they are the same objects each time, but the repository is new unless the caller
    // also caches this factory.
    return provideDeviceRepository(module, retrofitProvider.get(), sslApiServiceProvider.get(), userManagerProvider.get());
  }

  public static AppModule_ProvideDeviceRepositoryFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider, Provider<SslApiService> sslApiServiceProvider,
      Provider<UserManager> userManagerProvider) {
    return new AppModule_ProvideDeviceRepositoryFactory(module, retrofitProvider, sslApiServiceProvider, userManagerProvider);
  }

  public static DeviceRepository provideDeviceRepository(AppModule instance, Retrofit retrofit,
      SslApiService sslApiService, UserManager userManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceRepository(retrofit, sslApiService, userManager));
  }
}
