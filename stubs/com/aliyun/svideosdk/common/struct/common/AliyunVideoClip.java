// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a clip of a source file; times in milliseconds.
package com.aliyun.svideosdk.common.struct.common;

import java.util.concurrent.atomic.AtomicInteger;

public class AliyunVideoClip {
    /** Clips, music streams and pasters share one id space, as the editor's weights are set by id. */
    public static final AtomicInteger IDS = new AtomicInteger(1);
    private final int id = IDS.getAndIncrement();
    private String source;
    private long startTime, endTime, duration;

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private final AliyunVideoClip clip = new AliyunVideoClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder startTime(long startTime) {
            clip.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            clip.endTime = endTime;
            return this;
        }

        public Builder duration(long duration) {
            clip.duration = duration;
            return this;
        }

        public AliyunVideoClip build() {
            return clip;
        }
    }
}
