/*
 * Forwards application and activity lifecycle points to the APM SDK's trace agents, mostly as
 * entry/exit marker pairs so the SDK can time them. Each method is JVM-static so Java lifecycle
 * code can call it directly, and the activity methods key their traces by the activity's local
 * class name.
 */
package cn.fenvomex.apm.cn_apm_plugin

import android.app.Activity
import com.bytedance.apm.agent.v2.InstructOperationSwitch
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.apm.agent.v2.instrumentation.AppAgent

object CnApmConfig {
    @JvmStatic
    fun configAttachBaseContext(isEntry: Boolean) {
        AppAgent.onTrace("attachBaseContext", isEntry);

    }

    @JvmStatic
    fun configConstructor() {
        // The page-load switch is set before the constructor trace pair is emitted.
        InstructOperationSwitch.sPageLoadSwitch = true;
        AppAgent.onTrace("<init>", true);
        AppAgent.onTrace("<init>", false);

    }

    @JvmStatic
    fun configOnActivityStarted(activity: Activity) {
        ActivityAgent.onTrace(activity.localClassName, "onStart", true);
        ActivityAgent.onTrace(activity.localClassName, "onStart", false);
    }

    @JvmStatic
    fun configOnActivityResumed(activity: Activity) {
        ActivityAgent.onTrace(activity.localClassName, "onResume", true);
        ActivityAgent.onTrace(activity.localClassName, "onResume", false);
        // Resume also opens a focus-change trace, with entry true and no matching exit here.
        ActivityAgent.onTrace(activity.localClassName, "onWindowFocusChanged", true);
    }

    @JvmStatic
    fun configOnActivityCreated(activity: Activity) {
        ActivityAgent.onTrace(activity.localClassName, "onCreate", true);
        ActivityAgent.onTrace(activity.localClassName, "onCreate", false);
    }

    @JvmStatic
    fun configOnCreate(isEntry: Boolean) {
        AppAgent.onTrace("onCreate", isEntry)
    }
}
