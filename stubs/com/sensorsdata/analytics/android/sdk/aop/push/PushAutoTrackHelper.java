// Stand-in for the Sensors Analytics SDK's auto-track hooks: the calls that its bytecode weaving leaves in receivers and services; they track nothing here.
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
