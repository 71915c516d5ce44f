package com.gartaro.djapp.core.user;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.core.user.responses.DeviceRegisteredResponse;
import com.gartaro.djapp.core.user.responses.GenericResponse;
import com.gartaro.djapp.core.user.responses.UserBaseResponse;
import com.gartaro.djapp.core.user.responses.UserSslBaseResponse;
import com.gartaro.djapp.core.ws.responses.BaseCoreResponse;

import java.io.IOException;

import account.UserAccount;
import app.callback.ResponseCallback;
import app.support.PreferencesHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Signs the user in to the cloud and makes the user's cloud calls. The login page (getLoginUrl)
 * ends on the app's redirect URI with a login code, which onLoginIntentReceived trades for the
 * session's tokens. The account, tokens included, is kept in the default preferences.
 */
public final class UserManagerImpl implements UserManager {
    private static final String USER_KEY = "CLOUD_USER_ACCOUNT";

    private final Application application;
    private final Retrofit retrofit;
    private final UserApiService userApi;

    public UserManagerImpl(Application application, Retrofit retrofit, UserApiService userApi) {
        this.application = application;
        this.retrofit = retrofit;
        this.userApi = userApi;
    }

    /**
     * Null signs the user out.
     */
    @Override
    public void saveUser(UserAccount account) {
        PreferencesHelper.instance.writeValue(application, USER_KEY, account);
    }

    @Override
    public UserAccount getCurrentUser() {
        return (UserAccount) PreferencesHelper.instance.readValue(application, USER_KEY, UserAccount.class);
    }

    @Override
    public String getLoginUrl() {
        return retrofit.baseUrl().newBuilder()
                .addPathSegment("login")
                .addQueryParameter("redirect_uri", DJApplication.getRedirectUri(application))
                .build()
                .toString();
    }

    /**
     * Returns false, and calls nothing, when nobody is signed in.
     */
    @Override
    public boolean getUserSsl(ResponseCallback<UserSslBaseResponse> callback) {
        if (getCurrentUser() == null) {
            return false;
        }
        userApi.getUserSsl().enqueue(new Answer<>(callback));
        return true;
    }

    /**
     * The e-mail and name answered are stored in the current account before the callback runs.
     */
    @Override
    public void getUserInfos(ResponseCallback<UserBaseResponse> callback) {
        userApi.getUserInfos().enqueue(new Answer<UserBaseResponse>(callback) {
            @Override
            void onAnswer(UserBaseResponse response) {
                UserAccount account = getCurrentUser();
                if (account != null && response.getUser() != null) {
                    account.setUserInfo(response.getUser());
                    saveUser(account);
                }
                super.onAnswer(response);
            }
        });
    }

    @Override
    public boolean getDeviceIsRegistered(String deviceUuid, ResponseCallback<DeviceRegisteredResponse> callback) {
        if (getCurrentUser() == null) {
            return false;
        }
        userApi.getDeviceIsRegistered(deviceUuid).enqueue(new Answer<>(callback));
        return true;
    }

    @Override
    public boolean moveUnregisteredDevice(String device, ResponseCallback<GenericResponse> callback) {
        if (getCurrentUser() == null) {
            return false;
        }
        userApi.moveUnregisteredDevice(device).enqueue(new Answer<>(callback));
        return true;
    }

    /**
     * Only an intent whose data lies under the redirect URI is a login result; any other intent is
     * left alone. A result without a code (the page answered "error") goes to onError; a code is
     * traded for the tokens, which start the signed-in account.
     */
    @Override
    public void onLoginIntentReceived(Intent intent, ResponseCallback<BaseCoreResponse> callback) {
        String redirectUri = DJApplication.getRedirectUri(application);
        Uri data = intent != null ? intent.getData() : null;
        if (data == null || !data.toString().startsWith(redirectUri)) {
            return;
        }
        String code = data.getQueryParameter("code");
        if (code == null) {
            String error = data.getQueryParameter("error");
            callback.onError(error != null ? error : "invalid_request", data.getQueryParameter("error_description"));
            return;
        }
        userApi.getToken("authorization_code", code, redirectUri).enqueue(new Answer<BaseCoreResponse>(callback) {
            @Override
            void onAnswer(BaseCoreResponse response) {
                saveUser(new UserAccount(response.getAccessToken(), response.getRefreshToken()));
                super.onAnswer(response);
            }
        });
    }

    /**
     * Trades the refresh token for new tokens and keeps them. Returns the new access token, or
     * null when nobody is signed in or the cloud refuses the refresh token.
     */
    @Override
    public String refreshToken() throws IOException {
        UserAccount account = getCurrentUser();
        if (account == null || account.getRefreshToken() == null) {
            return null;
        }
        Response<BaseCoreResponse> response = userApi.refreshToken("refresh_token", account.getRefreshToken()).execute();
        BaseCoreResponse tokens = response.body();
        if (!response.isSuccessful() || tokens == null) {
            return null;
        }
        UserAccount refreshed = new UserAccount(tokens.getAccessToken(), tokens.getRefreshToken());
        refreshed.setUserInfo(account);
        saveUser(refreshed);
        return tokens.getAccessToken();
    }

    /**
     * Hands a Retrofit answer to a ResponseCallback: a decoded answer to onSuccess, an error
     * answer to onError with the HTTP code and the answer's text, no answer to onFailure.
     */
    private static class Answer<T> implements Callback<T> {
        private final ResponseCallback<T> callback;

        Answer(ResponseCallback<T> callback) {
            this.callback = callback;
        }

        void onAnswer(T response) {
            callback.onSuccess(response);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful() && response.body() != null) {
                onAnswer(response.body());
                return;
            }
            String message = response.message();
            try {
                if (response.errorBody() != null) {
                    message = response.errorBody().string();
                }
            } catch (IOException e) {
                // The status line's message stays.
            }
            callback.onError(String.valueOf(response.code()), message);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            callback.onFailure(t.getMessage());
        }
    }
}
