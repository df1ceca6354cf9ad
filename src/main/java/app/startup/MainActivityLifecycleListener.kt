/*
 * Logs each lifecycle event of MainActivity through NativeBootLogger at debug level and ignores
 * every other activity.
 */
package app.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.fenmetix.MainActivity

/**
 * Has effect only after being passed to Application.registerActivityLifecycleCallbacks. Each
 * callback runs on the main thread and, through NativeBootLogger, may also append to its log file,
 * so that logger's application must be set first when file logging is active.
 */
class MainActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    companion object {
        private const val TAG = "MainActivityLifeCycleListener"
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The type check also matches subclasses of MainActivity.
        if (activity is MainActivity) {
            NativeBootLogger.debug(TAG, "onActivityCreated called")
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is MainActivity) {
            NativeBootLogger.debug(TAG, "onActivityStarted called")
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is MainActivity) {
            NativeBootLogger.debug(TAG, "onActivityResumed called")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is MainActivity) {
            NativeBootLogger.debug(TAG, "onActivityPaused called")
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity is MainActivity) {
            NativeBootLogger.debug(TAG, "onActivityStopped called")
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity) {
            NativeBootLogger.debug(TAG, "onActivityDestroyed called")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (activity is MainActivity) {
            NativeBootLogger.debug(TAG, "onActivitySaveInstanceState called")
        }
    }
}
