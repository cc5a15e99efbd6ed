/*
 * Builds Retrofit RestAdapters for the subscription service, each backed by a new OkHttp client
 * with 30-second connect, read and write timeouts and basic logging. A request interceptor reads
 * the current user from UserStore on every request, so a token set or cleared after the adapter is
 * built still takes effect.
 */
package de.drarator.taiga.network;

import com.squareup.okhttp.OkHttpClient;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.datamanagers.UserStore;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitUtils {

    private static OkHttpClient getOkHttpClient() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);

        return okHttpClient;
    }

    protected static RestAdapter.Builder getSubscriptionRestAdapterBuilder(String address) {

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
                .setEndpoint(address)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor);
    }

    /**
     * Each call builds a fresh adapter and client, with the base address passed through
     * AppMain.outsideAddress first.
     */
    public static RestAdapter getSubscriptionRestAdapter() {
        return getSubscriptionRestAdapterBuilder(AppMain.outsideAddress("https://subscriptions.taiga.io")).build();
    }
}
