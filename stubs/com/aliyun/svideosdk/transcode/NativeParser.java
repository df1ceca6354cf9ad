// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: reads a media file's facts through Android's MediaMetadataRetriever.
package com.aliyun.svideosdk.transcode;

import android.media.MediaMetadataRetriever;
import java.util.HashMap;
import java.util.Map;

/** Keys: 3 the duration in microseconds, 6 the width, 7 the height. A fact that can't be read is "". */
public class NativeParser {
    private final Map<Integer, String> values = new HashMap<>();

    public int init(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationMs != null) values.put(3, String.valueOf(Long.parseLong(durationMs) * 1000));
            put(6, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            put(7, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return 0;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private void put(int key, String value) {
        if (value != null) values.put(key, value);
    }

    public String getValue(int key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void release() {
    }

    public void dispose() {
        values.clear();
    }
}
