/*
 * Wraps AppModule.provideAuthRepository as a Provider<MidiDeviceCallback>. Each get builds a new
 * MidiDeviceManager through the module and throws NullPointerException if the module returns null,
 * so any sharing depends on the caller's caching.
 */
package app.di;

import app.midi.MidiDeviceCallback;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideAuthRepositoryFactory implements Provider<MidiDeviceCallback> {
  private final AppModule module;

  public AppModule_ProvideAuthRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MidiDeviceCallback get() {
    return provideAuthRepository(module);
  }

  public static AppModule_ProvideAuthRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideAuthRepositoryFactory(module);
  }

  public static MidiDeviceCallback provideAuthRepository(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRepository());
  }
}
