// Stand-in for the APM SDK (performance monitoring service): crash monitoring, kept as the app configures it.
package com.apm.insight;

import android.content.Context;

public final class MonitorCrash {
    private static volatile Config config;

    private MonitorCrash() {}

    /**
     * Only keeps config; unlike the real SDK, no crash handler is installed here and context is
     * ignored.
     */
    public static void init(Context context, Config config) {
        MonitorCrash.config = config;
    }

    public static Config getConfig() {
        return config;
    }

    public static final class Config {
        public final String appId;
        public String token;
        public boolean debugMode;
        public ExitType exitType;
        public IDynamicParams dynamicParams;

        private Config(String appId) {
            this.appId = appId;
        }

        public interface IDynamicParams {
            String getUserId();

            String getDid();
        }

        public static Config app(String appId) {
            return new Config(appId);
        }

        public Config token(String token) { this.token = token; return this; }
        public Config debugMode(boolean debugMode) { this.debugMode = debugMode; return this; }
        public Config enableApmPlusLog(boolean on) { return this; }
        public Config enableOptimizer(boolean on) { return this; }
        public Config crashProtect(boolean on) { return this; }
        public Config exitType(ExitType exitType) { this.exitType = exitType; return this; }
        public Config autoStart(boolean on) { return this; }
        public Config dynamicParams(IDynamicParams params) { this.dynamicParams = params; return this; }

        public Config build() {
            return this;
        }
    }
}
