/*
 * Gson model holding three strings read from the JSON keys expiredAt, message and name; @Expose
 * keeps them when exposure filtering is on.
 */
package com.gartaro.djapp.core.ws.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TokenPayloadResponse {
    @Expose
    @SerializedName("expiredAt")
    private String expiredAt;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("name")
    private String name;
}
