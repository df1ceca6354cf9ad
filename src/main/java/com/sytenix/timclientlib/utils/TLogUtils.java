package com.sytenix.timclientlib.utils;

import android.util.Log;

/**
 * The IM client's log, under the tag "TIMClient".
 */
public class TLogUtils {
    private static final String TAG = "TIMClient";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
