/*
 * Declares the asynchronous code-validation call; Retrofit puts the sync code into the path, so
 * "abc" requests /api/v1/validate-code/abc, and the result goes to the callback.
 */
package de.drarator.taiga.network;

import de.drarator.taiga.pojo.ResponseCodeValidate;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface SubscriptionService {

    @GET("/api/v1/validate-code/{sync_code}")
    void validateCode(@Path("sync_code") String syncCode, Callback<ResponseCodeValidate> callback);
}
