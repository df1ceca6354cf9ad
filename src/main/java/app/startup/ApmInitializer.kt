/*
 * Forwards startup phases and activity events to an APM library by reflectively invoking its
 * static methods, with each call gated by a build switch that is read once. Startup code reports
 * attach, construction and onCreate. registerLifecycleCallbacks forwards created, started and
 * resumed activities, and startApm passes the shared application, which must be assigned before
 * either of those two runs while the switch is on.
 */
package app.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.fenvomex.apm.cn_apm_plugin.CnApmConfig
import cn.fenvomex.apm.cn_apm_plugin.CnApmPlugin
import config.BuildSwitches

object ApmInitializer {
    lateinit var application: Application

    fun notifyAttachBaseContext(started: Boolean) {
        if (apmEnabled) {
            // Resolves the method by name and parameter type on every call and invokes it with a
            // null receiver; a missing method throws NoSuchMethodException.
            configClass
                .getMethod("configAttachBaseContext", Boolean::class.java)
                .invoke(null, started)
        }
    }

    fun onApplicationConstructed() {
        if (apmEnabled) {
            configClass.getMethod("configConstructor").invoke(null)
        }
    }

    fun notifyOnCreate(started: Boolean) {
        if (apmEnabled) {
            configClass
                .getMethod("configOnCreate", Boolean::class.java)
                .invoke(null, started)
        }
    }

    fun registerLifecycleCallbacks() {
        if (apmEnabled) {
            application.registerActivityLifecycleCallbacks(ApmLifecycleCallbacks())
        }
    }

    fun startApm() {
        if (apmEnabled) {
            pluginClass.getMethod("startApmAndroid", Application::class.java)
                .invoke(null, application)
        }
    }

    /**
     * Does not check the switch itself, because it is only attached when the switch was on at
     * registration. Paused, stopped, destroyed and save-state events are not forwarded.
     */
    private class ApmLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            configClass
                .getMethod("configOnActivityCreated", Activity::class.java)
                .invoke(null, activity)
        }

        override fun onActivityStarted(activity: Activity) {
            configClass
                .getMethod("configOnActivityStarted", Activity::class.java)
                .invoke(null, activity)
        }

        override fun onActivityResumed(activity: Activity) {
            configClass
                .getMethod("configOnActivityResumed", Activity::class.java)
                .invoke(null, activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }
    }

    // APM entry points are invoked reflectively on these lazily resolved classes
    private val configClass: Class<*> by lazy {
        CnApmConfig::class.java
    }

    private val pluginClass: Class<*> by lazy {
        CnApmPlugin::class.java
    }

    /**
     * Cached after the first read, so later changes to BuildSwitches.enabled in the same process
     * have no effect.
     */
    private val apmEnabled: Boolean by lazy {
        BuildSwitches.enabled
    }
}
