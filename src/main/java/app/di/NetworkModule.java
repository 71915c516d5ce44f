/*
 * Builds the HTTP stack from the base URL given at construction: a logging interceptor, cookie and
 * token stores, an OkHttpClient that combines them, and a Retrofit on top of that client. Each
 * provide method returns a new object per call. The component calls them in dependency order and
 * keeps one of each.
 */
package app.di;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.support.TlsSocketFactory;

import c4.CookieStore;
import c4.TokenStore;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public final class NetworkModule {

    private final String apiBaseUrl;

    public NetworkModule(final String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    public OkHttpClient provideOkHttpClient(HttpLoggingInterceptor provideLoggingInterceptor,
                                                      CookieStore cookieStore,
                                                      TokenStore tokenStore
    )
    {
        // Connect, write and read each time out after 20 seconds, so a stalled request fails with
        // an exception instead of hanging.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                                                         .connectTimeout(20, TimeUnit.SECONDS)
                                                         .writeTimeout(20, TimeUnit.SECONDS)
                                                         .readTimeout(20, TimeUnit.SECONDS);

        // The null checks matter only for direct callers. Through the component, all three
        // arguments come from providers that already reject null.
        if (provideLoggingInterceptor != null) {
            okHttpClientBuilder.addInterceptor(provideLoggingInterceptor);
        }
        // Added after the logging interceptor, so logging wraps it: requests are logged before
        // this interceptor sees them, and responses after it returns.
        if (cookieStore != null) {
            okHttpClientBuilder.addInterceptor(cookieStore);
        }
        if (tokenStore != null) {
            // As the authenticator, the TokenStore is asked by OkHttp to supply a retried request,
            // or give up, when a response comes back 401.
            okHttpClientBuilder.authenticator(tokenStore);
        }
        // The return value is ignored because the method changes the builder passed in.
        enableTLS12OnPreLollipop(okHttpClientBuilder);

        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        return okHttpClient;
    }

    // Forces TLS 1.2 on API levels 16 to 21
    public OkHttpClient.Builder enableTLS12OnPreLollipop(OkHttpClient.Builder client){
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22){
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null,null,null);

                client.sslSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));

                // OkHttp falls back through these specs in order. CLEARTEXT is needed or plain
                // http base URLs would be refused.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();

                List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                client.connectionSpecs(specs);

            }catch (Exception exc){
                // A failure is only logged. The builder then keeps OkHttp's default TLS setup, and
                // the client is still built.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }

        }
        return client;
    }

    public Retrofit provideRetrofit(OkHttpClient okHttpClient
    )
    {
        // Retrofit requires apiBaseUrl to end with '/'. Answers reach their callbacks on the main
        // thread, which Retrofit chooses by itself only where it detects Android's VM.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(apiBaseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create());
        return retrofitBuilder.build();
    }

    public CookieStore provideCookieStore(Context context) {
        return new CookieStore(context);
    }


    public HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and full bodies for every call
        // through the client.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    public TokenStore provideTokenStore(Context context) {
        return new TokenStore(context);
    }
}
