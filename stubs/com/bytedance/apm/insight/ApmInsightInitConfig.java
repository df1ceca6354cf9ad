// Stand-in for the APM SDK (performance monitoring service): the start configuration.
package com.bytedance.apm.insight;

public final class ApmInsightInitConfig {
    public final String aid;
    public final String token;
    public final String channel;
    public final boolean debugMode;

    private ApmInsightInitConfig(Builder b) {
        aid = b.aid;
        token = b.token;
        channel = b.channel;
        debugMode = b.debugMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The monitors' switches are accepted; the stand-in monitors nothing. */
    public static final class Builder {
        private String aid;
        private String token;
        private String channel;
        private boolean debugMode;

        public Builder aid(String aid) { this.aid = aid; return this; }
        public Builder token(String token) { this.token = token; return this; }
        public Builder channel(String channel) { this.channel = channel; return this; }
        public Builder debugMode(boolean debugMode) { this.debugMode = debugMode; return this; }
        /**
         * This and the ten switches below drop their argument and return the builder, so build
         * keeps only aid, token, channel and debugMode, while the SDK's builder keeps each switch.
         */
        public Builder blockDetect(boolean on) { return this; }
        public Builder seriousBlockDetect(boolean on) { return this; }
        public Builder fpsMonitor(boolean on) { return this; }
        public Builder memoryMonitor(boolean on) { return this; }
        public Builder batteryMonitor(boolean on) { return this; }
        public Builder cpuMonitor(boolean on) { return this; }
        public Builder diskMonitor(boolean on) { return this; }
        public Builder trafficMonitor(boolean on) { return this; }
        public Builder operateMonitor(boolean on) { return this; }
        public Builder enableLogRecovery(boolean on) { return this; }
        public Builder enableAPMPlusLocalLog(boolean on) { return this; }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig(this);
        }
    }
}
