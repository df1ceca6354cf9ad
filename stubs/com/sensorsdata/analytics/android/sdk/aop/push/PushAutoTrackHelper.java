// Stand-in for the Sensors Analytics SDK's push auto-track hook: the app reports each broadcast it receives and each service start; nothing is tracked here.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PushAutoTrackHelper {
    private PushAutoTrackHelper() {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }
}
