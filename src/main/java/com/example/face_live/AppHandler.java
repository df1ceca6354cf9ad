package com.example.face_live;

import android.os.Handler;
import android.os.Looper;

import fv.a_2;

/**
 * Hands the signing results of SignUseCase back to the plugin on the main thread: a sign ticket
 * goes on to the faceId request, an error answers the pending call.
 */
public class AppHandler extends Handler {
    private final FaceLivePlugin plugin;

    public AppHandler(FaceLivePlugin plugin) {
        super(Looper.getMainLooper());
        this.plugin = plugin;
    }

    public void sendSignSuccess(String model, String signTicket, String appId, String userId, String nonce,
                                String accessToken) {
        post(() -> plugin.send(a_2.a_3.GRADE, signTicket, appId, userId, nonce, accessToken));
    }

    public void sendSignError(String code, String msg) {
        post(() -> plugin.handleError(code, msg));
    }
}
