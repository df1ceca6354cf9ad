package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * The outcome of an operation that gives no result. The *Handler methods may be called from any thread and hand
 * it to onSuccess or onError on the main thread.
 */
public abstract class TOperationCallback {
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public final void onSuccessHandler() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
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

    public abstract void onSuccess();

    public abstract void onError(int error, String msg);
}
