package c4;

import android.content.Context;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.core.user.UserManager;

import java.io.IOException;

import account.UserAccount;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in user's access token to every cloud request that carries none.
 */
public final class CookieStore implements Interceptor {
    private final Context context;
    UserManager userManager;

    public CookieStore(Context context) {
        this.context = context;
    }

    /**
     * The UserManager is injected at the first request, not at construction: it is built on the
     * HTTP client that this store is part of.
     */
    private UserManager getUserManager() {
        if (userManager == null) {
            DJApplication.from(context).getCoreClient().injectCookieStore(this);
        }
        return userManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UserAccount user = getUserManager().getCurrentUser();
        if (user != null && user.getAccessToken() != null && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", "Bearer " + user.getAccessToken()).build();
        }
        return chain.proceed(request);
    }
}
