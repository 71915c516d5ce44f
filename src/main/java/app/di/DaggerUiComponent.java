/*
 * Builds the per-Activity UiComponent from an ActivityModule and the application's AppComponent,
 * then fills fields of the screen types UiComponent lists. Each inject method pulls the objects it
 * needs from the AppComponent at the moment it is called and hands them to that type's injector
 * helper. A null value is rejected with NullPointerException. Every injected value comes from an
 * AppComponent getter, so any sharing of objects comes from that component, not from this one.
 */
package app.di;

import android.app.Activity;

import app.device.LiveFragment;
import app.device.LiveFragmentFields;

import app.login.LoginUserBinder;

import com.gartaro.djapp.LeftFragment;
import com.gartaro.djapp.LeftFragmentInjector;
import com.gartaro.djapp.MainActivity;
import com.gartaro.djapp.MainActivityInjector;
import com.gartaro.djapp.MiddleFragment;
import com.gartaro.djapp.MiddleFragmentInjector;
import com.gartaro.djapp.RightFragment;
import com.gartaro.djapp.RightFragmentInjector;
import com.gartaro.djapp.SettingsFragment;
import com.gartaro.djapp.SettingsFragmentInjector;
import com.gartaro.djapp.TopFragment;
import com.gartaro.djapp.TopFragmentInjector;
import com.gartaro.djapp.dialogs.DialogListFragment;
import com.gartaro.djapp.dialogs.DialogListFragmentInjector;
import com.gartaro.djapp.fixtures.FixturesFragment;
import com.gartaro.djapp.fixtures.FixturesFragmentInjector;
import com.gartaro.djapp.login.LoginWebView;
import com.gartaro.djapp.presets.BottomFragment;
import com.gartaro.djapp.presets.BottomFragmentInjector;
import com.gartaro.djapp.presets.PresetsFragment;
import com.gartaro.djapp.presets.PresetsFragmentInjector;
import com.gartaro.djapp.splashScreen.SplashScreenActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import z4.SplashScreenActivityInjector;

public final class DaggerUiComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null module fails here with NullPointerException, so build only has to catch modules
      // that were never set.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Both the ActivityModule and the AppComponent must be set, or IllegalStateException names the
     * one that is missing.
     */
    public UiComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new UiComponentImpl(activityModule, appComponent);
    }
  }

  private static final class UiComponentImpl implements UiComponent {
    /**
     * Every inject call asks this component for objects. Whether repeated calls get one instance
     * depends on its implementation; DaggerAppComponent caches each object.
     */
    private final AppComponent appComponent;

    private final UiComponentImpl uiComponentImpl = this;

    private Provider<Activity> activityProvider;

    private UiComponentImpl(ActivityModule activityModuleParam, AppComponent appComponentParam) {
      this.appComponent = appComponentParam;
      initialize(activityModuleParam, appComponentParam);

    }

    private void initialize(final ActivityModule activityModuleParam,
        final AppComponent appComponentParam) {
      // The Activity is wrapped so the module is read once and the same Activity is returned
      // afterwards.
      this.activityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(activityModuleParam));
    }

    /**
     * BottomFragment, PresetsFragment and the Left, Middle, Right and Top fragments all receive
     * the getAuthRepository result. With a caching AppComponent they share one MidiDeviceCallback.
     */
    private BottomFragment injectBottomFragmentMembers(BottomFragment instance) {
      BottomFragmentInjector.setAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponent.getAuthRepository()));
      return instance;
    }

    /**
     * The public inject only delegates to the private helper. The helper returns the instance, but
     * that return value is dropped here.
     */
    @Override
    public void inject(BottomFragment bottomFragment) {
      injectBottomFragmentMembers(bottomFragment);
    }

    /**
     * With DaggerAppComponent, DialogListFragment gets the same DeviceRepository instance that
     * FixturesFragment receives.
     */
    private DialogListFragment injectDialogListFragmentMembers(DialogListFragment instance) {
      DialogListFragmentInjector.setComponent(instance, Preconditions.checkNotNullFromComponent(appComponent.getDeviceRepository()));
      return instance;
    }

    @Override
    public void inject(DialogListFragment dialogListFragment) {
      injectDialogListFragmentMembers(dialogListFragment);
    }

    /**
     * The two fields are set in order, UserManager first. If the second getter returns null, the
     * exception leaves the fragment with its UserManager already set.
     */
    private FixturesFragment injectFixturesFragmentMembers(FixturesFragment instance) {
      FixturesFragmentInjector.setUserManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserManager()));
      FixturesFragmentInjector.setPresenter(instance, Preconditions.checkNotNullFromComponent(appComponent.getDeviceRepository()));
      return instance;
    }

    @Override
    public void inject(FixturesFragment fixturesFragment) {
      injectFixturesFragmentMembers(fixturesFragment);
    }

    private LeftFragment injectLeftFragmentMembers(LeftFragment instance) {
      LeftFragmentInjector.injectTracker(instance, Preconditions.checkNotNullFromComponent(appComponent.getAuthRepository()));
      return instance;
    }

    @Override
    public void inject(LeftFragment leftFragment) {
      injectLeftFragmentMembers(leftFragment);
    }

    /**
     * The engine getter runs first, so a null engine stops injection before the MIDI field is
     * touched.
     */
    private LiveFragment injectLiveFragmentMembers(LiveFragment instance) {
      LiveFragmentFields.setEngine(instance, Preconditions.checkNotNullFromComponent(appComponent.getDataStore()));
      LiveFragmentFields.setMidiHandler(instance, Preconditions.checkNotNullFromComponent(appComponent.getAuthRepository()));
      return instance;
    }

    @Override
    public void inject(LiveFragment liveFragment) {
      injectLiveFragmentMembers(liveFragment);
    }

    /**
     * The UserManager for LoginWebView is set through LoginUserBinder, not through an injector
     * named after the class.
     */
    private LoginWebView injectLoginWebViewMembers(LoginWebView instance) {
      LoginUserBinder.setUserManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserManager()));
      return instance;
    }

    @Override
    public void inject(LoginWebView loginWebView) {
      injectLoginWebViewMembers(loginWebView);
    }

    /**
     * MainActivity receives the LibraryInstaller through injectDevice and then the UserManager.
     * With a caching AppComponent these are the same objects SplashScreenActivity gets.
     */
    private MainActivity injectMainActivityMembers(MainActivity instance) {
      MainActivityInjector.injectDevice(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
      MainActivityInjector.injectUserManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserManager()));
      return instance;
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivityMembers(mainActivity);
    }

    private MiddleFragment injectMiddleFragmentMembers(MiddleFragment instance) {
      MiddleFragmentInjector.injectTracker(instance, Preconditions.checkNotNullFromComponent(appComponent.getAuthRepository()));
      return instance;
    }

    @Override
    public void inject(MiddleFragment middleFragment) {
      injectMiddleFragmentMembers(middleFragment);
    }

    private PresetsFragment injectPresetsFragmentMembers(PresetsFragment instance) {
      PresetsFragmentInjector.setAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponent.getAuthRepository()));
      return instance;
    }

    @Override
    public void inject(PresetsFragment presetsFragment) {
      injectPresetsFragmentMembers(presetsFragment);
    }

    private RightFragment injectRightFragmentMembers(RightFragment instance) {
      RightFragmentInjector.injectTracker(instance, Preconditions.checkNotNullFromComponent(appComponent.getAuthRepository()));
      return instance;
    }

    @Override
    public void inject(RightFragment rightFragment) {
      injectRightFragmentMembers(rightFragment);
    }

    private SettingsFragment injectSettingsFragmentMembers(SettingsFragment instance) {
      // If this is the first request for the UserManager, DaggerAppComponent builds the
      // OkHttpClient and Retrofit behind it now, on the calling thread.
      SettingsFragmentInjector.injectUserManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserManager()));
      return instance;
    }

    @Override
    public void inject(SettingsFragment fragment) {
      injectSettingsFragmentMembers(fragment);
    }

    /**
     * The UserManager is set before the LibraryInstaller. A null from the second getter leaves the
     * first field already set.
     */
    private SplashScreenActivity injectSplashScreenActivityMembers(SplashScreenActivity instance) {
      SplashScreenActivityInjector.injectUserManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserManager()));
      SplashScreenActivityInjector.injectLibraryInstaller(instance, Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()));
      return instance;
    }

    @Override
    public void inject(SplashScreenActivity splashScreenActivity) {
      injectSplashScreenActivityMembers(splashScreenActivity);
    }

    private TopFragment injectTopFragmentMembers(TopFragment instance) {
      TopFragmentInjector.injectTracker(instance, Preconditions.checkNotNullFromComponent(appComponent.getAuthRepository()));
      return instance;
    }

    @Override
    public void inject(TopFragment topFragment) {
      injectTopFragmentMembers(topFragment);
    }
  }
}
