package a4;

import android.app.Application;

import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.core.user.responses.UserSslBaseResponse;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Asks the cloud for the date of the user's library set the first time it is wanted while a user
 * is signed in, and keeps the answer.
 */
public final class DeviceRepositoryImpl implements DeviceRepository {
    private final SslApiService sslApi;
    private final UserManager userManager;
    private volatile Date date;
    private boolean requested;

    /**
     * The application and Retrofit are those the SSL service was made from; nothing else is
     * needed of them.
     */
    public DeviceRepositoryImpl(Application application, Retrofit retrofit, SslApiService sslApi, UserManager userManager) {
        this.sslApi = sslApi;
        this.userManager = userManager;
    }

    /**
     * Returns at once: null until the cloud has answered. A failed request is asked again at the
     * next call.
     */
    @Override
    public synchronized Date getDate() {
        if (!requested && userManager.getCurrentUser() != null) {
            requested = true;
            sslApi.getUserSsl().enqueue(new Callback<UserSslBaseResponse>() {
                @Override
                public void onResponse(Call<UserSslBaseResponse> call, Response<UserSslBaseResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        date = new Date(response.body().getDate());
                    } else {
                        retry();
                    }
                }

                @Override
                public void onFailure(Call<UserSslBaseResponse> call, Throwable t) {
                    retry();
                }
            });
        }
        return date;
    }

    private synchronized void retry() {
        requested = false;
    }
}
