// Stand-in for the APM SDK (performance monitoring service): its local log, which the stand-in does not keep.
package com.apm.insight.log;

import android.content.Context;

public final class VLog {
    private VLog() {}

    public static void init(Context context, int maxSizeMb) {}
}
