/*
 * Declares an asynchronous GET to /licensechecker; app and platform become query parameters, as in
 * ?app=x&platform=y, and the parsed VersionCheck goes to the callback.
 */
package de.drarator.taiga.network.version.check;

import de.drarator.taiga.pojo.taigaQhash.VersionCheck;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ApiCheckVersion {

    @GET("/licensechecker")
    void getVersion(@Query("app") String app, @Query("platform") String platform, Callback<VersionCheck> callback);

}
