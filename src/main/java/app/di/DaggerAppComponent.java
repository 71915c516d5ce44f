/*
 * Assembles the application-wide object graph from an AppModule and a NetworkModule. The Builder
 * collects both modules and build checks that each one was set. AppComponentImpl then wires one
 * provider per object, each wrapped so the object is created on first use and reused afterwards.
 * Network objects chain from the interceptor, Context and the two stores to the OkHttpClient, then
 * Retrofit, then the API services, UserManager and DeviceRepository. The installer, engine and
 * MIDI objects depend only on the Application.
 */
package app.di;

import android.content.Context;

import app.device2.LibraryInstaller;
import app.alratro.DmxEngine;
import app.midi.MidiDeviceCallback;

import a4.DeviceRepository;
import a4.SslApiService;

import c4.CookieStore;
import c4.CookieStoreInjector;
import c4.TokenStore;
import c4.TokenStoreInjector;

import com.gartaro.djapp.core.user.UserApiService;
import com.gartaro.djapp.core.user.UserManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder networkModule(NetworkModule networkModule) {
      // A null module is rejected here with NullPointerException, so build only has to report
      // modules that were never set.
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Both modules are required. If either is left unset, build throws IllegalStateException
     * naming the missing class before any provider is created.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      return new AppComponentImpl(networkModule, appModule);
    }
  }

  /**
   * Every provider field below is wrapped by DoubleCheck. Its object is built lazily on the first
   * get, under a lock, and that same instance is returned for the life of this component.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    private Provider<Context> contextProvider;

    private Provider<CookieStore> cookieStoreProvider;

    private Provider<TokenStore> tokenStoreProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<UserApiService> userApiServiceProvider;

    private Provider<UserManager> userManagerProvider;

    private Provider<SslApiService> sslApiServiceProvider;

    private Provider<DeviceRepository> deviceRepositoryProvider;

    private Provider<LibraryInstaller> sessionManagerProvider;

    private Provider<DmxEngine> dataStoreProvider;

    private Provider<MidiDeviceCallback> authRepositoryProvider;

    private AppComponentImpl(NetworkModule networkModuleParam, AppModule appModuleParam) {
      initialize(networkModuleParam, appModuleParam);

    }

    /**
     * Order matters here. Each create call captures the provider fields assigned above it, so
     * moving a line ahead of its dependencies would pass a null provider, which fails only when
     * that object is first requested.
     */
    private void initialize(final NetworkModule networkModuleParam,
        final AppModule appModuleParam) {
      this.loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));
      this.contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
      this.cookieStoreProvider = DoubleCheck.provider(NetworkModule_ProvideCookieStoreFactory.create(networkModuleParam, contextProvider));
      this.tokenStoreProvider = DoubleCheck.provider(CacheProvider.create(networkModuleParam, contextProvider));
      // All three inputs are cached, so the OkHttpClient and everything built on it share one
      // interceptor, one cookie store and one token store.
      this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider, cookieStoreProvider, tokenStoreProvider));
      this.retrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, okHttpClientProvider));
      this.userApiServiceProvider = DoubleCheck.provider(AppModule_ProvideUserApiServiceFactory.create(appModuleParam, retrofitProvider));
      // UserManager is built from the shared Retrofit and UserApiService, so its calls go through
      // the same OkHttpClient as every other service.
      this.userManagerProvider = DoubleCheck.provider(AppModule_ProvideUserManagerFactory.create(appModuleParam, retrofitProvider, userApiServiceProvider));
      this.sslApiServiceProvider = DoubleCheck.provider(AppModule_ProvideSslApiServiceFactory.create(appModuleParam, retrofitProvider));
      this.deviceRepositoryProvider = DoubleCheck.provider(AppModule_ProvideDeviceRepositoryFactory.create(appModuleParam, retrofitProvider, sslApiServiceProvider, userManagerProvider));
      this.sessionManagerProvider = DoubleCheck.provider(AppModule_ProvideSessionManagerFactory.create(appModuleParam));
      this.dataStoreProvider = DoubleCheck.provider(AppModule_ProvideDataStoreFactory.create(appModuleParam));
      this.authRepositoryProvider = DoubleCheck.provider(AppModule_ProvideAuthRepositoryFactory.create(appModuleParam));
    }

    /**
     * Sets the cached UserManager on a CookieStore the caller already holds. If the UserManager
     * does not exist yet, this call builds the whole network chain behind it first.
     */
    private CookieStore injectCookieStoreMembers(CookieStore instance) {
      CookieStoreInjector.injectUserManager(instance, userManagerProvider.get());
      return instance;
    }

    @Override
    public void injectCookieStore(CookieStore cookieStore) {
      injectCookieStoreMembers(cookieStore);
    }

    /**
     * Works as the CookieStore version does, but fills a TokenStore.
     */
    private TokenStore injectTokenStoreMembers(TokenStore instance) {
      TokenStoreInjector.injectUserManager(instance, userManagerProvider.get());
      return instance;
    }

    @Override
    public void injectTokenStore(TokenStore tokenStore) {
      injectTokenStoreMembers(tokenStore);
    }

    /**
     * The getters return cached instances, so every UI component built on this component sees the
     * same objects.
     */
    @Override
    public UserManager getUserManager() {
      return userManagerProvider.get();
    }

    @Override
    public DeviceRepository getDeviceRepository() {
      return deviceRepositoryProvider.get();
    }

    @Override
    public LibraryInstaller getSessionManager() {
      return sessionManagerProvider.get();
    }

    @Override
    public DmxEngine getDataStore() {
      return dataStoreProvider.get();
    }

    @Override
    public MidiDeviceCallback getAuthRepository() {
      return authRepositoryProvider.get();
    }
  }
}
