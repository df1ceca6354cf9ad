// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a still-image sticker.
package com.aliyun.svideosdk.editor.impl;

import android.graphics.PointF;
import com.aliyun.svideosdk.common.struct.project.Source;
import com.aliyun.svideosdk.editor.AliyunPasterManager;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

public class AliyunPasterControllerImage implements AliyunPasterManager.Paster {
    private final Source source;
    private long startMs, durationMs;
    private float width, height, rotate;
    private PointF position = new PointF();

    public AliyunPasterControllerImage(Source source) {
        this.source = source;
    }

    public void setDuration(long duration, TimeUnit unit) { durationMs = unit.toMillis(duration); }
    public void setStartTime(long startTime, TimeUnit unit) { startMs = unit.toMillis(startTime); }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(PointF position) { this.position = new PointF(position.x, position.y); }
    public void setRotate(float rotate) { this.rotate = rotate; }

    /** 0, or -1 when the image file can't be read. */
    public int apply() {
        return new File(source.getPath()).isFile() ? 0 : -1;
    }

    @Override
    public boolean contains(float x, float y) {
        return Math.abs(x - position.x) <= width / 2 && Math.abs(y - position.y) <= height / 2;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "image").put("source", source.getPath()).put("width", width).put("height", height)
                .put("rotate", rotate).put("x", position.x).put("y", position.y).put("startMs", startMs).put("durationMs", durationMs);
    }
}
