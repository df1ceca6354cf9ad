// Stand-in for the APM SDK (performance monitoring service): init and start are kept for the app to read back.
package com.bytedance.apm.insight;

import android.app.Application;
import android.content.Context;
import java.util.UUID;

public final class ApmInsight {
    private static final ApmInsight INSTANCE = new ApmInsight();
    private Application application;
    private ApmInsightInitConfig startedWith;

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    public synchronized void start(ApmInsightInitConfig config) {
        startedWith = config;
    }

    public synchronized ApmInsightInitConfig getStartedConfig() {
        return startedWith;
    }

    /** The device id, made once per installation after init; empty before. */
    synchronized String deviceId() {
        if (application == null) return "";
        var prefs = application.getSharedPreferences("apm_insight", Context.MODE_PRIVATE);
        String did = prefs.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString();
            prefs.edit().putString("did", did).apply();
        }
        return did;
    }
}
