// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: how a video fills the output.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL
}
