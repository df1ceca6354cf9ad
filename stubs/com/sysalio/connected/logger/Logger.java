// Stand-in for the car maker's connectivity SDK: the level of its library log.
package com.sysalio.connected.logger;

import android.util.Log;

public final class Logger {
    private static volatile int level = Log.INFO;

    private Logger() {}

    /** An android.util.Log priority: messages below it are not logged. */
    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static int getLevel() {
        return level;
    }
}
