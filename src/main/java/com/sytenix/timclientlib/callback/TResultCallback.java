package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * A result of type T or an error. The *Handler methods may be called from any thread and hand the outcome to
 * onSuccess or onError on the main thread.
 */
public abstract class TResultCallback<T> {
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public final void onSuccessHandler(final T result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public final void onErrorHandler(final int error, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(error, msg);
            }
        });
    }

    public abstract void onSuccess(T result);

    public abstract void onError(int error, String msg);
}
