package com.gartaro.djapp.core.user.responses;

import com.google.gson.annotations.SerializedName;

import account.UserAccount;

/**
 * Answer of the cloud's user endpoint: the signed-in user's e-mail and name.
 */
public class UserBaseResponse {
    @SerializedName("user")
    private UserAccount user;

    public UserAccount getUser() {
        return user;
    }
}
