package c4;

import android.content.Context;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.core.user.UserManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 of the cloud: the user's tokens are refreshed and the request is sent again with
 * the new access token, once.
 */
public final class TokenStore implements Authenticator {
    private final Context context;
    UserManager userManager;

    public TokenStore(Context context) {
        this.context = context;
    }

    /**
     * Injected at the first 401, not at construction, for the same reason as in CookieStore.
     */
    private UserManager getUserManager() {
        if (userManager == null) {
            DJApplication.from(context).getCoreClient().injectTokenStore(this);
        }
        return userManager;
    }

    /**
     * Returns null (the 401 stands) when the request was already sent again, or when the tokens
     * cannot be refreshed.
     */
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        if (response.priorResponse() != null) {
            return null;
        }
        String accessToken = getUserManager().refreshToken();
        if (accessToken == null) {
            return null;
        }
        return response.request().newBuilder().header("Authorization", "Bearer " + accessToken).build();
    }
}
