/*
 * Runs UserManager's login and user-info calls against a CloudServer started before each test on
 * the port of the app's cloud_api_base_url, so the app's own HTTP stack reaches it. The test signs
 * in by replaying the login page over HttpURLConnection and hands the resulting redirect to
 * onLoginIntentReceived. It then expires the server's tokens and checks that getUserInfos still
 * succeeds with a new access token. Answer turns each asynchronous callback into a blocking wait
 * that keeps the main looper running.
 */
package com.gartaro.djapp.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.gartaro.djapp.core.user.responses.UserBaseResponse;
import com.gartaro.djapp.core.ws.responses.BaseCoreResponse;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback.ResponseCallback;
import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user calls of the app's UserManager, made through its HTTP stack against the cloud
 * stand-in at the address of the cloud_api_base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerImplTest {
    private CloudServer cloud;
    private UserManager userManager;

    @Before
    public void startCloud() throws Exception {
        DJApplication app = DJApplication.instance;
        // Only the port is taken from the base URL; the server has to listen there for the
        // manager's requests to reach it.
        cloud = new CloudServer(URI.create(app.getString(R.string.cloud_api_base_url)).getPort());
        userManager = app.getCoreClient().getUserManager();
    }

    @After
    public void stopCloud() {
        // Closing after each test frees the server before the next @Before starts another on the
        // same port.
        cloud.close();
    }

    // the 401 of an expired access token, which TokenStore meets by refreshing the tokens and sending the call again: no screen test lets a token expire
    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheCallSentAgain() throws Exception {
        Answer<BaseCoreResponse> login = new Answer<>();
        userManager.onLoginIntentReceived(signInOnTheLoginPage("bob@example.org"), login);
        String firstToken = login.await().getAccessToken();

        cloud.expireAccessTokens();
        Answer<UserBaseResponse> info = new Answer<>();
        userManager.getUserInfos(info);

        assertEquals("bob@example.org", info.await().getUser().getEmail());
        // A changed stored token shows that the success above came from a call sent again after a
        // refresh, not from the expired token.
        assertNotEquals(firstToken, userManager.getCurrentUser().getAccessToken());
    }

    /**
     * Does what the login web page does in the WebView: opens the login URL, sends the e-mail, and
     * hands over the redirect it ends on.
     */
    private Intent signInOnTheLoginPage(String email) throws Exception {
        Uri loginUrl = Uri.parse(userManager.getLoginUrl());
        // The first request only checks that the login page answers 200; the form is sent on a
        // second connection.
        HttpURLConnection page = (HttpURLConnection) new URL(loginUrl.toString()).openConnection();
        assertEquals(200, page.getResponseCode());
        HttpURLConnection form = (HttpURLConnection) new URL(loginUrl.toString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, which carries the app's
        // redirect, stay readable.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        // Writing a body turns the request into a POST; redirect_uri is copied from the login URL
        // so the server redirects to the address the app expects.
        form.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&redirect_uri="
                + URLEncoder.encode(loginUrl.getQueryParameter("redirect_uri"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, form.getResponseCode());
        return new Intent(Intent.ACTION_VIEW, Uri.parse(form.getHeaderField("Location")));
    }

    private static final class Answer<T> implements ResponseCallback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        T value;

        @Override
        public void onSuccess(T response) {
            value = response;
            done.countDown();
        }

        @Override
        public void onError(String code, String message) {
            done.countDown();
        }

        @Override
        public void onFailure(String message) {
            done.countDown();
        }

        /**
         * Polls the latch every 10 ms and idles the main looper in between, because callbacks
         * posted to the main thread run only then; after 10 s it gives up. It returns null when
         * onError or onFailure ended the wait or time ran out, so a failed call shows up as a null
         * dereference in the test.
         */
        T await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return value;
        }
    }
}
