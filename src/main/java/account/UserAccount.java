package account;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in cloud user: the e-mail and name that the cloud answers for the user, and the
 * tokens of the session. UserManager keeps it in the preferences; null there means nobody is
 * signed in.
 */
public final class UserAccount {
    @SerializedName("email")
    private String email;
    @SerializedName("userName")
    private String userName;
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("refreshToken")
    private String refreshToken;

    public UserAccount(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Takes the e-mail and name of the user that the cloud answered; the tokens stay.
     */
    public void setUserInfo(UserAccount info) {
        this.email = info.email;
        this.userName = info.userName;
    }
}
