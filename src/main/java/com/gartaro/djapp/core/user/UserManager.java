/*
 * Declares the user account operations: storing and reading the current account, the login URL,
 * and calls that fetch account details, check or move a device registration, handle a login intent
 * and refresh a token. Results arrive through typed callbacks, except refreshToken, which returns
 * its String directly and may throw IOException.
 */
package com.gartaro.djapp.core.user;

import android.content.Intent;

import app.callback.ResponseCallback;

import com.gartaro.djapp.core.user.responses.DeviceRegisteredResponse;
import com.gartaro.djapp.core.user.responses.GenericResponse;
import com.gartaro.djapp.core.user.responses.UserBaseResponse;
import com.gartaro.djapp.core.user.responses.UserSslBaseResponse;
import com.gartaro.djapp.core.ws.responses.BaseCoreResponse;

import java.io.IOException;

import account.UserAccount;

public interface UserManager {
    void saveUser(UserAccount account);
    UserAccount getCurrentUser();
    String getLoginUrl();
    /**
     * Several calls here answer through a ResponseCallback typed with the matching response, and some
     * also return a boolean at once.
     */
    boolean getUserSsl(ResponseCallback<UserSslBaseResponse> callback);
    void getUserInfos(ResponseCallback<UserBaseResponse> callback);
    boolean getDeviceIsRegistered(String deviceUuid, ResponseCallback<DeviceRegisteredResponse> callback);
    boolean moveUnregisteredDevice(String device, ResponseCallback<GenericResponse> callback);
    void onLoginIntentReceived(Intent intent, ResponseCallback<BaseCoreResponse> callback);
    String refreshToken() throws IOException;
}
