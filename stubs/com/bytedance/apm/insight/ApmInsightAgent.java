// Stand-in for the APM SDK (performance monitoring service): the device id it assigns.
package com.bytedance.apm.insight;

public final class ApmInsightAgent {
    private ApmInsightAgent() {}

    public static String getDid() {
        return ApmInsight.getInstance().deviceId();
    }
}
