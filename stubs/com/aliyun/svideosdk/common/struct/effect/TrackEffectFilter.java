// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk), a native editing and rendering engine: a colour filter: a folder whose config.json gives its tint.
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.svideosdk.common.struct.project.Source;
import java.util.concurrent.TimeUnit;

public class TrackEffectFilter {
    private Source source;
    private long startTimeMs, durationMs;

    public Source getSource() {
        return source;
    }

    public static class Builder {
        private final TrackEffectFilter filter = new TrackEffectFilter();

        public Builder source(Source source) {
            filter.source = source;
            return this;
        }

        public Builder startTime(long time, TimeUnit unit) {
            filter.startTimeMs = unit.toMillis(time);
            return this;
        }

        public Builder duration(long time, TimeUnit unit) {
            filter.durationMs = unit.toMillis(time);
            return this;
        }

        public TrackEffectFilter build() {
            return filter;
        }
    }
}
