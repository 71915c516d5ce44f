/*
 * Sets the package-private userManager field returned by TokenStore's lazy getter.
 */
package c4;

import com.gartaro.djapp.core.user.UserManager;

public final class TokenStoreInjector {
    public static void injectUserManager(TokenStore instance, UserManager userManager) {
        instance.userManager = userManager;
    }
}
