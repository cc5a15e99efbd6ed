package de.drarator.taiga;

import android.app.Application;
import android.content.Context;

import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.OkHttpClient;

import de.drarator.taiga.datamanagers.UserStore;
import de.drarator.taiga.network.TaigaService;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * The application: keeps the context and the client for the user's server.
 */
public class AppMain extends Application {

    private static Context sContext;
    private static TaigaService sTaigaClient;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        setupTaigaRetrofit();
    }

    public static Context getContext() {
        return sContext;
    }

    public static TaigaService getTaigaClient() {
        return sTaigaClient;
    }

    /**
     * The address of an outside server named in the code, or the one the setting "taiga.outside"
     * gives in its place (for a run against servers on this machine).
     */
    public static String outsideAddress(String fixedAddress) {
        return System.getProperty("taiga.outside", fixedAddress);
    }

    /**
     * Builds the client for the stored server URL. Each request carries the signed-in user's token
     * and language; nulls are written, since clearing a value by PUT relies on them.
     */
    public static void setupTaigaRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                if (UserStore.getInstance().isTaigaUserSetted()) {
                    request.addHeader("Authorization", "Bearer " + UserStore.getInstance().getTaigaUser().getAuth_token());
                }
                request.addHeader("Accept-Language", UserStore.getInstance().getLocale());
            }
        };

        String server = UserStore.getInstance().getServerUrl();
        sTaigaClient = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(server.equals("https://api.taiga.io") ? outsideAddress(server) : server)
                .setConverter(new GsonConverter(new GsonBuilder().serializeNulls().create()))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor)
                .build()
                .create(TaigaService.class);
    }
}
