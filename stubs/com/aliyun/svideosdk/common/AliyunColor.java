// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a colour.
package com.aliyun.svideosdk.common;

import android.graphics.Color;

public class AliyunColor {
    private final int r, g, b, a;

    public AliyunColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int toArgb() {
        return Color.argb(a, r, g, b);
    }
}
