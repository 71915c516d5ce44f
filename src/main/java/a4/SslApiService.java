package a4;

import com.gartaro.djapp.core.user.responses.UserSslBaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The cloud's fixture library ("SSL") calls, relative to the cloud base URL.
 */
public interface SslApiService {
    @GET("user/ssl")
    Call<UserSslBaseResponse> getUserSsl();
}
