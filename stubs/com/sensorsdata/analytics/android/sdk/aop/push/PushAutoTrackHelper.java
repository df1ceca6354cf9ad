// Stand-in for the Sensors Analytics SDK: its auto-track hook for broadcast receivers. No analytics service stands behind it, so nothing is tracked.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PushAutoTrackHelper {
    private PushAutoTrackHelper() {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        Log.v("PushAutoTrackHelper", "broadcast " + (intent == null ? null : intent.getAction()) + " to " + receiver.getClass().getName());
    }
}
