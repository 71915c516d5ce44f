package com.gartaro.djapp.core.user.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the cloud to "is this device serial registered to an account".
 */
public class DeviceRegisteredResponse {
    @SerializedName("registered")
    private boolean registered;

    public boolean isRegistered() {
        return registered;
    }
}
