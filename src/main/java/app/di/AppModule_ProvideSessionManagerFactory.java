/*
 * Wraps AppModule.provideSessionManager as a Provider<LibraryInstaller>. Each get creates a new
 * DefaultLibraryInstaller from the stored module, and a null result raises NullPointerException
 * before it can reach an injected field.
 */
package app.di;

import app.device2.LibraryInstaller;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideSessionManagerFactory implements Provider<LibraryInstaller> {
  private final AppModule module;

  public AppModule_ProvideSessionManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LibraryInstaller get() {
    return provideSessionManager(module);
  }

  public static AppModule_ProvideSessionManagerFactory create(AppModule module) {
    return new AppModule_ProvideSessionManagerFactory(module);
  }

  public static LibraryInstaller provideSessionManager(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionManager());
  }
}
