/*
 * Lists the thirteen types whose fields a UI component can fill. Each inject overload is chosen by
 * the static type of its argument. A subclass passed under its parent's type gets only the
 * parent's fields, and a type with no overload here cannot be injected.
 */
package app.di;

import app.device.LiveFragment;

import com.gartaro.djapp.LeftFragment;
import com.gartaro.djapp.MainActivity;
import com.gartaro.djapp.MiddleFragment;
import com.gartaro.djapp.RightFragment;
import com.gartaro.djapp.SettingsFragment;
import com.gartaro.djapp.TopFragment;
import com.gartaro.djapp.dialogs.DialogListFragment;
import com.gartaro.djapp.fixtures.FixturesFragment;
import com.gartaro.djapp.login.LoginWebView;
import com.gartaro.djapp.presets.BottomFragment;
import com.gartaro.djapp.presets.PresetsFragment;
import com.gartaro.djapp.splashScreen.SplashScreenActivity;

public interface UiComponent {
    void inject(SettingsFragment fragment);

    void inject(LeftFragment fragment);

    void inject(MainActivity activity);

    void inject(DialogListFragment dialogListFragment);

    void inject(FixturesFragment fixturesFragment);

    void inject(RightFragment rightFragment);

    void inject(LoginWebView loginWebView);

    void inject(TopFragment topFragment);

    void inject(MiddleFragment middleFragment);

    void inject(PresetsFragment presetsFragment);

    void inject(LiveFragment liveFragment);

    void inject(SplashScreenActivity splashScreenActivity);

    void inject(BottomFragment bottomFragment);
}
