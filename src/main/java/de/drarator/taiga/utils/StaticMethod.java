/*
 * Collects small static helpers: a connectivity check against the app-wide context, extraction of
 * a readable message from a Retrofit error body, and rotation helpers for a triangle view. The
 * error helper reads the raw response body to text, then looks for an "error" field in it as JSON.
 */
package de.drarator.taiga.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import de.drarator.taiga.AppMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class StaticMethod {

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) AppMain.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as online, while no active network means
        // offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static String getErrorString(RetrofitError error){

        StringBuilder taigaError = new StringBuilder();
        // Without a response or body there is nothing to parse, so the empty string is returned.
        if(error.getResponse() != null && error.getResponse().getBody() != null){
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(error.getResponse().getBody().in()));

                // Lines are appended without separators; read or close failures are only logged,
                // and parsing continues with whatever text was read.
                try {
                    String line;
                    while ((line = r.readLine()) != null){
                        taigaError.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        r.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            String error_message = taigaError.toString();

            String error_output = "";
            JSONObject errorObject = null;
            try {
                errorObject = new JSONObject(error_message);

                // An "error" array gets a newline after every entry, so two messages a and b yield
                // a, newline, b, newline. Otherwise the field is read as a string, and a body that
                // is not JSON yields the empty string.
                JSONArray errorArray = errorObject.optJSONArray("error");
                if(errorArray != null){
                    for(int i=0; i<errorArray.length(); i++){
                        error_output += errorArray.optString(i) + "\n";
                    }
                } else {
                    error_output = errorObject.optString("error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return error_output;
        } else {
            return "";
        }
    }

    public static void rotateTriangle(View button) {
        // Turns the view half a turn about its own center over 400 ms; rotateBackTriangle
        // continues from 180 to 360 degrees, completing the turn.
        RotateAnimation anim = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        button.startAnimation(anim);
    }

    public static void rotateBackTriangle(View button) {
        RotateAnimation anim = new RotateAnimation(180f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        button.startAnimation(anim);
    }

    public static void rotateBackWithoutAnimation(View button){
        // Sets the view's rotation property directly, showing the turned state at once with no
        // animation.
        button.setRotation(180f);
    }


}
