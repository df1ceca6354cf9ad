// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: the output quality.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    HD
}
