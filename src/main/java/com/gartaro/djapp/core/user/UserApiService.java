package com.gartaro.djapp.core.user;

import com.gartaro.djapp.core.user.responses.DeviceRegisteredResponse;
import com.gartaro.djapp.core.user.responses.GenericResponse;
import com.gartaro.djapp.core.user.responses.UserBaseResponse;
import com.gartaro.djapp.core.user.responses.UserSslBaseResponse;
import com.gartaro.djapp.core.ws.responses.BaseCoreResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The cloud's user calls, relative to the cloud base URL. The signed-in user's access token is
 * added to each request by CookieStore.
 */
public interface UserApiService {
    @FormUrlEncoded
    @POST("token")
    Call<BaseCoreResponse> getToken(@Field("grant_type") String grantType, @Field("code") String code,
                                    @Field("redirect_uri") String redirectUri);

    @FormUrlEncoded
    @POST("token")
    Call<BaseCoreResponse> refreshToken(@Field("grant_type") String grantType,
                                        @Field("refresh_token") String refreshToken);

    @GET("user")
    Call<UserBaseResponse> getUserInfos();

    @GET("user/ssl")
    Call<UserSslBaseResponse> getUserSsl();

    @GET("devices/{serial}")
    Call<DeviceRegisteredResponse> getDeviceIsRegistered(@Path("serial") String serial);

    /**
     * Registers the device to the signed-in user's account.
     */
    @PUT("devices/{serial}")
    Call<GenericResponse> moveUnregisteredDevice(@Path("serial") String serial);
}
