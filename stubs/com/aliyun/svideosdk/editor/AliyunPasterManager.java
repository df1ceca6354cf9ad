// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: the stickers and captions laid over the preview, topmost last.
package com.aliyun.svideosdk.editor;

import android.graphics.PointF;
import com.aliyun.svideosdk.common.struct.project.Source;
import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerCompoundCaption;
import com.aliyun.svideosdk.editor.impl.AliyunPasterControllerImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

public class AliyunPasterManager {
    /** What the manager holds: it can be hit by a touch and saved with the project. */
    public interface Paster {
        boolean contains(float x, float y);

        JSONObject toJson() throws JSONException;
    }

    private final List<Paster> pasters = new ArrayList<>();
    private int displayWidth, displayHeight;

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /** The topmost sticker or caption under the point, or null. */
    public Object findControllerAtPoint(PointF point, int flag) {
        for (int i = pasters.size() - 1; i >= 0; i--) {
            if (pasters.get(i).contains(point.x, point.y)) return pasters.get(i);
        }
        return null;
    }

    public AliyunPasterControllerCompoundCaption addCaptionWithStartTime(String text, Source bubble, Source font, long startTime,
                                                                         long duration, TimeUnit unit) {
        AliyunPasterControllerCompoundCaption caption = new AliyunPasterControllerCompoundCaption(text, font,
                unit.toMillis(startTime), unit.toMillis(duration), new PointF(displayWidth / 2f, displayHeight / 2f));
        pasters.add(caption);
        return caption;
    }

    public AliyunPasterController addPasterWithStartTime(Source source, long startTime, long duration, TimeUnit unit) {
        AliyunPasterController paster = new AliyunPasterController(source, unit.toMillis(startTime), unit.toMillis(duration));
        pasters.add(paster);
        return paster;
    }

    public AliyunPasterControllerImage addImage(Source source) {
        AliyunPasterControllerImage image = new AliyunPasterControllerImage(source);
        pasters.add(image);
        return image;
    }

    /** 0 when the controller was on the preview, -1 when it was not. */
    public int remove(Object controller) {
        return pasters.remove(controller) ? 0 : -1;
    }

    public List<Paster> getPasters() {
        return new ArrayList<>(pasters);
    }
}
