/*
 * Sets the package-private userManager field returned by CookieStore's lazy getter.
 */
package c4;

import com.gartaro.djapp.core.user.UserManager;

public final class CookieStoreInjector {
    public static void injectUserManager(CookieStore instance, UserManager userManager) {
        instance.userManager = userManager;
    }
}
