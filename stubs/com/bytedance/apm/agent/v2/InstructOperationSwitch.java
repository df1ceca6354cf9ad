// Stand-in for the APM SDK (performance monitoring service): the switch the app sets before its first trace.
package com.bytedance.apm.agent.v2;

public final class InstructOperationSwitch {
    public static boolean sPageLoadSwitch;

    private InstructOperationSwitch() {}
}
