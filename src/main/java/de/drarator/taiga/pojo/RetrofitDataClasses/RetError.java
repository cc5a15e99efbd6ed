/*
 * Maps an error response body; getError prefers _error_message, falls back to error_message, and
 * returns null when both are null or empty.
 */
package de.drarator.taiga.pojo.RetrofitDataClasses;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class RetError {

    @SerializedName("_error_type")
    public String code;

    @SerializedName("_error_message")
    public String errorDetails;

    @SerializedName("error_message")
    public String errorDetails2;

    private String mError;


    public String getError() {
        if (!TextUtils.isEmpty(errorDetails)) return errorDetails;
        if (!TextUtils.isEmpty(errorDetails2)) return errorDetails2;

        return null;
    }
}
