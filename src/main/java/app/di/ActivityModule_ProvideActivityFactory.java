/*
 * Adapts ActivityModule to a javax.inject Provider. get delegates to the static provideActivity,
 * which reads the module's Activity and throws NullPointerException if that Activity is null.
 */
package app.di;

import android.app.Activity;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityModule_ProvideActivityFactory implements Provider<Activity> {
  /**
   * The factory caches nothing, so each get reads getActivity again.
   */
  private final ActivityModule module;

  public ActivityModule_ProvideActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }

  public static ActivityModule_ProvideActivityFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActivityFactory(module);
  }

  public static Activity provideActivity(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
