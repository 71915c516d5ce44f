/*
 * Assigns the given UserManager directly to a LoginWebView's userManager field, without checks or
 * return value.
 */
package app.login;

import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.login.LoginWebView;

/**
 * 为LoginWebView注入userManager。
 */
public final class LoginUserBinder {

    public static void setUserManager(LoginWebView webView, UserManager userManager) {
        webView.userManager = userManager;
    }
}
