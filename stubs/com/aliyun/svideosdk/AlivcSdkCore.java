// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: its registration.
package com.aliyun.svideosdk;

import android.content.Context;

/** The SDK's licence registration. No licence can be had here, so it always refuses. */
public final class AlivcSdkCore {
    private AlivcSdkCore() {
    }

    public static boolean register(Context context) {
        return false;
    }
}
