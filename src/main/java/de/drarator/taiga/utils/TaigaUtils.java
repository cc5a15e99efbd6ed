/*
 * Derives avatar URLs from a user's photo field or gravatar id, and turns a Retrofit error into a
 * message string for display. getTaigaError reads the response body as JSON through Gson and falls
 * back to localized app strings when no message can be found.
 */
package de.drarator.taiga.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import de.drarator.taiga.AppMain;
import de.drarator.taiga.R;
import de.drarator.taiga.pojo.RetrofitDataClasses.RetError;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class TaigaUtils {

    private static String getGravatarUrl(String gravatarId){
        if(!TextUtils.isEmpty(gravatarId)){
            return "http://www.gravatar.com/avatar/" + gravatarId;
        }
        return null;
    }

    private static String getValidPhotoUrl(String photo){
        if(!TextUtils.isEmpty(photo) && photo.startsWith("//")){
            return "http:" + photo;
        }
        return photo;
    }

    private static String getValidPhotoUrl(String photo, String gravatarId){
        if(!TextUtils.isEmpty(photo)){
            return getValidPhotoUrl(photo);
        } else if(!TextUtils.isEmpty(gravatarId)){
            return getGravatarUrl(gravatarId);
        } else {
            return getValidPhotoUrl(photo);
        }
    }

    /**
     * The photo wins over the gravatar id. A protocol-relative photo such as //host/a.png is
     * prefixed with http:, and null comes back only when both inputs are empty.
     */
    public static String getPhotoUrl(String photoUrl, String gravatarId){
        if(!TextUtils.isEmpty(photoUrl)){
            return getValidPhotoUrl(photoUrl);
        } else if(!TextUtils.isEmpty(gravatarId)){
            return getGravatarUrl(gravatarId);
        } else {
            return null;
        }
    }

    public static String getPhotoUrl(String photo){
        if(!TextUtils.isEmpty(photo) && photo.startsWith("//")){
            return photo.replace("//", "http://");
        }
        return photo;
    }

    public static String getTaigaError(RetrofitError error){

        try {
            if(error != null && error.getResponse() != null){

                // Assumes the body is a TypedByteArray. Any other body type, a body that is not
                // valid JSON, or a null parse result throws and ends in the catch below.
                TypedByteArray body = (TypedByteArray) error.getResponse().getBody();
                String string = new String(body.getBytes());
                RetError retError = new Gson().fromJson(string, RetError.class);
                String errorMessage = retError.getError();

                if(!TextUtils.isEmpty(errorMessage)){
                    return errorMessage;
                } else {
                    return AppMain.getContext().getString(R.string.unknown_error);
                }
            }
        } catch (Throwable t){
            // unreadable error body: fall back to the no-connection message
        }
        return AppMain.getContext().getString(R.string.title_no_connection);
    }


}
