/*
 * Log helpers that all write under the one Android tag EvreZaSdk and put the caller's tag in
 * brackets. For example, logInfo("X", "y") logs "[X] y" at info level.
 */
package evreza;

import android.util.Log;

public abstract class EvreZaLog {
    public static void logInfo(String tag, String message) {
        Log.i("EvreZaSdk", "[" + tag + "] " + message);
    }

    public static void logError(String tag, String message) {
        Log.e("EvreZaSdk", "[" + tag + "] " + message);
    }

    public static void logDebug(String tag, String message) {
        Log.d("EvreZaSdk", "[" + tag + "] " + message);
    }
}
