// Stands in for Google Play services Digital Car Key: the framework entry point.
package com.google.android.gms.dck;

import android.content.Context;

import java.util.List;

public final class DigitalKeyFramework {
    private static DigitalKeyFrameworkClient client;
    private static DigitalKeyFramework instance;

    private DigitalKeyFramework() {
    }

    /**
     * One client, made from the first caller's context, serves all later calls; Play services
     * getClient methods make one per call.
     */
    public static synchronized DigitalKeyFrameworkClient getClient(Context context) {
        if (client == null) {
            client = new DigitalKeyFrameworkClient(context);
        }
        return client;
    }

    public static synchronized DigitalKeyFramework getInstance(Context context) {
        if (instance == null) {
            instance = new DigitalKeyFramework();
        }
        return instance;
    }

    /** Vehicle connection updates are not offered by this stand-in: the registration fails. */
    public void registerConnectionStatusCallback(List<String> evreZaIds, boolean immediateUpdate,
            DigitalKeyConnectionStatusCallback statusCallback, DigitalKeyCallback<?> callback) {
        callback.onError(new UnsupportedOperationException("Connection status is not offered by this stand-in"));
    }

    public void unregisterConnectionStatusCallback(DigitalKeyConnectionStatusCallback statusCallback,
            DigitalKeyCallback<Boolean> callback) {
        callback.onResult(Boolean.TRUE);
    }
}
