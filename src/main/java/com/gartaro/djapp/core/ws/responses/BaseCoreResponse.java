package com.gartaro.djapp.core.ws.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the cloud's token endpoint, to a login code or to a refresh token.
 */
public class BaseCoreResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
