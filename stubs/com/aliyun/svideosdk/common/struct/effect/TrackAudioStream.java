// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a music track laid over the video.
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.svideosdk.common.struct.project.Source;
import java.util.concurrent.TimeUnit;

public class TrackAudioStream {
    private Source source;
    private int audioWeight;
    private long streamStartTimeMs, streamDurationMs;

    public Source getSource() {
        return source;
    }

    public int getAudioWeight() {
        return audioWeight;
    }

    public long getStreamStartTimeMs() {
        return streamStartTimeMs;
    }

    public long getStreamDurationMs() {
        return streamDurationMs;
    }

    public static class Builder {
        private final TrackAudioStream stream = new TrackAudioStream();

        public Builder source(Source source) {
            stream.source = source;
            return this;
        }

        public Builder audioWeight(int weight) {
            stream.audioWeight = weight;
            return this;
        }

        public Builder streamStartTime(long time, TimeUnit unit) {
            stream.streamStartTimeMs = unit.toMillis(time);
            return this;
        }

        public Builder streamDuration(long time, TimeUnit unit) {
            stream.streamDurationMs = unit.toMillis(time);
            return this;
        }

        public TrackAudioStream build() {
            return stream;
        }
    }
}
