// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: the effect behind an animated sticker.
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.svideosdk.common.struct.project.Source;

public class EffectPaster {
    private final Source source;

    public EffectPaster(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }
}
