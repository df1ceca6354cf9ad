// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: an animated (GIF) sticker on the timeline, placed by its paster view.
package com.aliyun.svideosdk.editor;

import com.aliyun.svideosdk.common.struct.effect.EffectPaster;
import com.aliyun.svideosdk.common.struct.project.Source;
import org.json.JSONException;
import org.json.JSONObject;

public class AliyunPasterController implements AliyunPasterManager.Paster {
    private final EffectPaster effect;
    private final long startMs, durationMs;
    private AliyunPasterView pasterView;

    public AliyunPasterController(Source source, long startMs, long durationMs) {
        this.effect = new EffectPaster(source);
        this.startMs = startMs;
        this.durationMs = durationMs;
    }

    public EffectPaster getEffect() {
        return effect;
    }

    public void setPasterView(AliyunPasterView pasterView) {
        this.pasterView = pasterView;
    }

    @Override
    public boolean contains(float x, float y) {
        if (pasterView == null) return false;
        float halfWidth = pasterView.getPasterWidth() / 2f, halfHeight = pasterView.getPasterHeight() / 2f;
        return Math.abs(x - pasterView.getPasterCenterX()) <= halfWidth && Math.abs(y - pasterView.getPasterCenterY()) <= halfHeight;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "gif").put("source", effect.getSource().getPath())
                .put("startMs", startMs).put("durationMs", durationMs);
    }
}
