// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: the view that places an animated sticker on the preview.
package com.aliyun.svideosdk.editor;

public interface AliyunPasterView {
    float getPasterCenterX();

    float getPasterCenterY();

    int getPasterWidth();

    int getPasterHeight();
}
