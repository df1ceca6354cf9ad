// Stand-in for the APM SDK (performance monitoring service): keeps the application traces it is given.
package com.bytedance.apm.agent.v2.instrumentation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppAgent {
    /** "method:entry" or "method:exit", in the order received. */
    public static final List<String> traces = new CopyOnWriteArrayList<>();

    private AppAgent() {}

    public static void onTrace(String method, boolean isEntry) {
        traces.add(method + (isEntry ? ":entry" : ":exit"));
    }
}
