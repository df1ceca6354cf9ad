// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a text caption; its box grows with the text and the scale.
package com.aliyun.svideosdk.editor.impl;

import android.graphics.PointF;
import android.graphics.RectF;
import com.aliyun.svideosdk.common.AliyunColor;
import com.aliyun.svideosdk.common.struct.project.Source;
import com.aliyun.svideosdk.editor.AliyunPasterManager;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class AliyunPasterControllerCompoundCaption implements AliyunPasterManager.Paster {
    /** The width of one character and the height of a line, in pixels at scale 1. */
    private static final float CHAR_WIDTH = 40f, LINE_HEIGHT = 56f;
    private final long startMs, durationMs;
    private String text;
    private Source fontPath;
    private AliyunColor color = new AliyunColor(255, 255, 255, 255);
    private float scale = 1f, rotate;
    private PointF position;
    private JSONObject applied;

    public AliyunPasterControllerCompoundCaption(String text, Source fontPath, long startMs, long durationMs, PointF position) {
        this.text = text;
        this.fontPath = fontPath;
        this.startMs = startMs;
        this.durationMs = durationMs;
        this.position = position;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Source getFontPath() { return fontPath; }
    public void setFontPath(Source fontPath) { this.fontPath = fontPath; }
    public AliyunColor getColor() { return color; }
    public void setColor(AliyunColor color) { this.color = color; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public float getRotate() { return rotate; }
    public void setRotate(float rotate) { this.rotate = rotate; }
    public PointF getPosition() { return new PointF(position.x, position.y); }
    public void setPosition(PointF position) { this.position = new PointF(position.x, position.y); }

    /** The caption's box around its position. */
    public RectF getSize() {
        float halfWidth = Math.max(1, text.length()) * CHAR_WIDTH * scale / 2f, halfHeight = LINE_HEIGHT * scale / 2f;
        return new RectF(position.x - halfWidth, position.y - halfHeight, position.x + halfWidth, position.y + halfHeight);
    }

    /** Shows the caption as it is set now: 0, or -1 when its font file can't be read (the caption keeps what it showed). */
    public int apply() {
        if (fontPath == null || !new File(fontPath.getPath()).isFile()) return -1;
        try {
            applied = new JSONObject().put("type", "caption").put("text", text).put("font", fontPath.getPath())
                    .put("color", color.toArgb()).put("scale", scale).put("rotate", rotate)
                    .put("x", position.x).put("y", position.y).put("startMs", startMs).put("durationMs", durationMs);
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean contains(float x, float y) {
        return getSize().contains(x, y);
    }

    @Override
    public JSONObject toJson() {
        return applied == null ? new JSONObject() : applied;
    }
}
