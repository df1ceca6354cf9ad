/*
 * Wraps android.util.Log and prefixes every tag with "DKF.SDK.", so tag "DKFManager" logs as
 * "DKF.SDK.DKFManager".
 */
package app.dkf;

import android.util.Log;

public class DkfLog {

    /**
     * Only verbose() checks this flag, and it starts false; debug, warn and error always log.
     */
    private static boolean verboseEnabled = false;

    public static void debug(String tag, String message) {
        String dkfTag = "DKF.SDK." + tag;
        Log.d(dkfTag, message);
    }

    public static void error(String tag, String message) {
        String dkfTag = "DKF.SDK." + tag;
        Log.e(dkfTag, message);
    }

    public static void verbose(String tag, String message) {
        if (verboseEnabled) {
            String dkfTag = "DKF.SDK." + tag;
            Log.v(dkfTag, message);
        }
    }

    public static void warn(String tag, String message) {
        String dkfTag = "DKF.SDK." + tag;
        Log.w(dkfTag, message);
    }
}
