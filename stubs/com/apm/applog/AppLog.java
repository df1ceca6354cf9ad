// Stand-in for the APM SDK (performance monitoring service): which device identifiers it may collect.
package com.apm.applog;

public final class AppLog {
    public static volatile boolean oaIdEnabled = true;
    public static volatile boolean androidIdEnabled = true;
    public static volatile boolean gaIdEnabled = true;

    private AppLog() {}

    public static void setOAIdEnabled(boolean enabled) { oaIdEnabled = enabled; }

    public static void setAndroidIdEnabled(boolean enabled) { androidIdEnabled = enabled; }

    public static void setGAIdEnabled(boolean enabled) { gaIdEnabled = enabled; }
}
