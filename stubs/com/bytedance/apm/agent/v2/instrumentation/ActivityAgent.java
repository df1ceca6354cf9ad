// Stand-in for the APM SDK (performance monitoring service): keeps the activity traces it is given.
package com.bytedance.apm.agent.v2.instrumentation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityAgent {
    /** "activity.method:entry" or "activity.method:exit", in the order received. */
    public static final List<String> traces = new CopyOnWriteArrayList<>();

    private ActivityAgent() {}

    public static void onTrace(String activity, String method, boolean isEntry) {
        traces.add(activity + "." + method + (isEntry ? ":entry" : ":exit"));
    }
}
