// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: what an export reports.
package com.aliyun.svideosdk.editor;

public interface AliyunIComposeCallBack {
    void onComposeCompleted();

    void onComposeError(int errorCode);

    void onComposeProgress(int progress);
}
