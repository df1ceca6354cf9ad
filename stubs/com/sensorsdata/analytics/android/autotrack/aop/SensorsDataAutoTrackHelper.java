// Stand-in for the Sensors Analytics SDK: the auto-track hook that click handlers call; it logs the click.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.util.Log;
import android.view.View;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        Log.d("SensorsData", "$AppClick " + (view == null ? "null" : view.getClass().getSimpleName() + "#" + view.getId()));
    }
}
