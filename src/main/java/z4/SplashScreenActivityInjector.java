/*
 * Sets the splash screen activity's two dependencies by direct field assignment, each call
 * replacing what the field held.
 */
package z4;

import app.device2.LibraryInstaller;

import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.splashScreen.SplashScreenActivity;

/**
 * Writes injected dependencies straight into the activity's public fields.
 */
public final class SplashScreenActivityInjector {
    public static void injectUserManager(SplashScreenActivity instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    /**
     * The installer is stored in the activity's sslManager field.
     */
    public static void injectLibraryInstaller(SplashScreenActivity instance, LibraryInstaller libraryInstaller) {
        instance.sslManager = libraryInstaller;
    }
}
