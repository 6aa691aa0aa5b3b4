/*
 * Keeps one process-wide Retrofit setup whose API proxy for ServerServices sends every call
 * through an OkHttp client that adds an Authorization header. getInstance must run before the
 * first construction, because the field initialisers read the static appContext while the object
 * is being built. Callbacks for enqueued calls are posted to the main thread's executor, so
 * callers such as ServerRepository can update LiveData directly.
 */
package com.fenrovio.spnst.service.repository;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.fenrovio.spnst.utilities.Urls;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Created lazily by getInstance and then reused, so the client and the API proxy are built
     * once per process.
     */
    private static RetrofitClient instance;
    /**
     * Replaced on every getInstance call, so the interceptor always reads preferences through the
     * most recently passed context.
     */
    static Context appContext;
    /**
     * Connect and read each wait up to 60 seconds before the call fails and the failure callback
     * runs.
     */
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new PrivateInterceptor())
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main executor of whatever appContext held at construction, so later context
     * changes do not move where callbacks run.
     */
    ServerServices services = new Retrofit.Builder()
            .baseUrl(Urls.HTTPS_API_BASE_URL)
            .client(okHttpClient)
            .callbackExecutor(ContextCompat.getMainExecutor(appContext))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServerServices.class);


    public static RetrofitClient getInstance(Context context) {

        // Assigned before the null check so the first construction already sees a context for its
        // field initialisers.
        appContext = context;

        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public ServerServices getServerServices() {
        return services;
    }

    // Adds the stored access token as the Authorization header of every request.
    public class PrivateInterceptor implements Interceptor {

        /**
         * Reads the token from preferences on each request, so a token saved after login is sent
         * without rebuilding the client.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            String accessToken = AppPreferences.getValueFromSharedPreference(appContext, Constants.KEY_AC_TK);
            Request request = chain.request();
            Request newRequest = request.newBuilder().addHeader("Authorization",accessToken)
                    .build();
            return chain.proceed(newRequest);
        }
    }

}
