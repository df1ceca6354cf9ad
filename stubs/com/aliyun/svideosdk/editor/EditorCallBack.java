// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: what the editor's player reports; times in microseconds.
package com.aliyun.svideosdk.editor;

public interface EditorCallBack {
    void onEnd(int errorCode);

    void onError(int errorCode);

    void onDataReady();

    int onCustomRender(int direction, int width, int height, long currentPlayTime);

    int onTextureRender(int flag, int width, int height, long frameInformation);

    void onPlayProgress(long streamProgress, long aeProgress);
}
