package com.gartaro.djapp.core.user.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the cloud's user library endpoint: the names of the user's own fixture library files
 * and when that set last changed (milliseconds since the epoch).
 */
public class UserSslBaseResponse {
    @SerializedName("libraries")
    private List<String> libraries;
    @SerializedName("date")
    private long date;

    public long getDate() {
        return date;
    }
}
