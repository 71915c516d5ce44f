/*
 * Builds the application-scoped objects from the stored Application and, for the network-backed
 * ones, from a Retrofit the caller supplies. The methods keep no state and return a new object on
 * every call, so a caller that wants one shared instance has to cache it.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import app.device2.DefaultLibraryInstaller;
import app.device2.LibraryInstaller;
import app.alratro.DmxEngine;
import app.midi.MidiDeviceCallback;
import app.midi.MidiDeviceManager;

import a4.DeviceRepository;
import a4.DeviceRepositoryImpl;
import a4.SslApiService;

import com.gartaro.djapp.core.user.UserApiService;
import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.core.user.UserManagerImpl;

import retrofit2.Retrofit;

public final class AppModule {

    private final Application application;

    public AppModule(final Application application) {
        this.application = application;
    }

    /**
     * The Application itself is returned, so the Context handed out is not tied to any single
     * Activity.
     */
    public Context provideContext() {
        return application;
    }

    public DmxEngine provideDataStore() {
        return new DmxEngine();
    }

    public MidiDeviceCallback provideAuthRepository() {
        return new MidiDeviceManager(application);
    }

    public LibraryInstaller provideSessionManager() {
        return new DefaultLibraryInstaller(application);
    }

    /**
     * Retrofit.create returns a proxy that implements the interface. Every service created from
     * the same Retrofit shares its client, base URL and converter.
     */
    public SslApiService provideSslApiService(Retrofit retrofit) {
        return retrofit.create(SslApiService.class);
    }

    public DeviceRepository provideDeviceRepository(Retrofit retrofit, SslApiService sslApiService, UserManager userManager) {
        return new DeviceRepositoryImpl(application, retrofit, sslApiService, userManager);
    }

    public UserApiService provideUserApiService(Retrofit retrofit) {
        return retrofit.create(UserApiService.class);
    }

    public UserManager provideUserManager(Retrofit retrofit, UserApiService userApiService) {
        return new UserManagerImpl(application, retrofit, userApiService);
    }

}
