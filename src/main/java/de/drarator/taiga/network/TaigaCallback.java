/*
 * Wraps Retrofit callbacks so results reach subclasses only while the owning activity is alive.
 * The activity is held through a weak reference, so a pending request doesn't keep it in memory.
 * On failure the callback stores the error and, if enabled, shows it as a long toast. It then
 * calls the parameterless onFailure, which reads the error through getError. Exceptions thrown by
 * either hook are printed and swallowed.
 */
package de.drarator.taiga.network;

import android.content.Context;
import android.widget.Toast;

import de.drarator.taiga.activities.ActivityEx;
import de.drarator.taiga.utils.TaigaUtils;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class TaigaCallback<T> implements Callback<T> {

    private final WeakReference<ActivityEx> mActivity;
    private Boolean mShowToasts;
    private RetrofitError mError;

    protected TaigaCallback(Context context) {
        this(context, true);
    }

    protected TaigaCallback(Context context, Boolean showToasts) {
        // The context must be an ActivityEx, or the cast throws ClassCastException here.
        mActivity = new WeakReference<>((ActivityEx) context);
        mShowToasts = showToasts;
    }

    @Override
    public void success(T t, Response response) {
        if (!isActivityDestroyed()) {
            try {
                onSuccess(t, response);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {

        // Stored before the liveness check, so getError returns it even when the hooks are
        // skipped.
        mError = error;

        if (!isActivityDestroyed()) {
            if (mShowToasts) {
                showToastError(error);
            }
            try {
                onFailure();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void showToastError(RetrofitError error) {
        Toast.makeText(mActivity.get(), TaigaUtils.getTaigaError(error), Toast.LENGTH_LONG).show();
    }

    public abstract void onSuccess(T t, Response response);

    private Boolean isActivityDestroyed() {
        ActivityEx ex = mActivity.get();//Can be null once the activity is gone
        return ex == null || ex.isDestroyed();
    }

    public RetrofitError getError() {
        return mError;
    }

    public abstract void onFailure();
}
