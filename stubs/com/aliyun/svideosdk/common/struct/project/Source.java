// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a media, font or effect file.
package com.aliyun.svideosdk.common.struct.project;

public class Source {
    private final String path;

    public Source(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
