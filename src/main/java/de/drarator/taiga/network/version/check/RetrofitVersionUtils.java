/*
 * Builds the RestAdapter for the version-check server. It uses a new OkHttp client with 15-second
 * connect, read and write timeouts, basic logging, and an interceptor that adds the user's bearer
 * token and locale. The interceptor reads UserStore on each request, so a later login or logout is
 * reflected without rebuilding.
 */
package de.drarator.taiga.network.version.check;

import com.squareup.okhttp.OkHttpClient;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.datamanagers.UserStore;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitVersionUtils {
    /**
     * Computed once when the class loads, so the result of AppMain.outsideAddress stays fixed for
     * the life of the process.
     */
    private static final String SERVER_ADDRESS = AppMain.outsideAddress("https://www.version-check.example");

    private static OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(15, TimeUnit.SECONDS);

        return okHttpClient;
    }

    protected static RestAdapter.Builder getDefaultRestAdapterBuilder() {

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {

                // paste this into each request
                if (UserStore.getInstance().getTaigaUser() != null && UserStore.getInstance().getTaigaUser().getAuth_token() != null) {
                    request.addHeader("Authorization", "Bearer " + UserStore.getInstance().getTaigaUser().getAuth_token());
                    request.addHeader("Accept-Language", UserStore.getInstance().getLocale());
                }
            }
        };

        return new RestAdapter.Builder()
                .setClient(new OkClient(getOkHttpClient()))
                .setEndpoint(SERVER_ADDRESS)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor);
    }

    public static RestAdapter getDefaultRestAdapter() {
        return getDefaultRestAdapterBuilder().build();
    }

}
