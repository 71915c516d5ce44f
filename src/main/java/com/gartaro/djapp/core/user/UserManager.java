package com.gartaro.djapp.core.user;

import android.content.Intent;

import c4.d_2;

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
     * Several calls here answer through a d_2 callback typed with the matching response, and some
     * also return a boolean at once.
     */
    boolean getUserSsl(d_2<UserSslBaseResponse> callback);
    void getUserInfos(d_2<UserBaseResponse> callback);
    boolean getDeviceIsRegistered(String deviceUuid, d_2<DeviceRegisteredResponse> callback);
    boolean moveUnregisteredDevice(String device, d_2<GenericResponse> callback);
    void onLoginIntentReceived(Intent intent, d_2<BaseCoreResponse> callback);
    /**
     * Unlike the other calls, this returns its result directly instead of through a callback, and
     * may throw IOException.
     */
    String refreshToken() throws IOException;
}
