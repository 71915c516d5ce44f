/*
 * Exposes AppModule.provideDataStore as a Provider<DmxEngine>. Every get constructs a new
 * DmxEngine through the module, and a null result raises NullPointerException. DaggerAppComponent
 * wraps this factory so that one engine is shared.
 */
package app.di;

import app.alratro.DmxEngine;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideDataStoreFactory implements Provider<DmxEngine> {
  private final AppModule module;

  public AppModule_ProvideDataStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DmxEngine get() {
    return provideDataStore(module);
  }

  public static AppModule_ProvideDataStoreFactory create(AppModule module) {
    return new AppModule_ProvideDataStoreFactory(module);
  }

  public static DmxEngine provideDataStore(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataStore());
  }
}
