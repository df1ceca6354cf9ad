// Stands in for the app-monitoring SDK's user-action tracker: a finished action is logged and kept in [UserActionTracker.finished] (no monitoring server here).
package tracking

import android.util.Log
import core.AppConfig
import core.UserActionType
import provider.RequestContext
import java.util.concurrent.CopyOnWriteArrayList

class UserActionTracker(val type: UserActionType) {
    var name: String? = null
        private set
    var context: RequestContext? = null
        private set
    var startMillis: Long = 0
        private set
    var endMillis: Long = 0
        private set
    var error: Throwable? = null
        private set

    fun start(name: String, context: RequestContext) {
        this.name = name
        this.context = context
        startMillis = System.currentTimeMillis()
    }

    fun fail(error: Throwable) {
        this.error = error
    }

    fun end() {
        endMillis = System.currentTimeMillis()
        finished.add(this)
        Log.i(AppConfig.logTagPrefix + "UserAction", "$type $name ${endMillis - startMillis} ms" + (error?.let { " failed: $it" } ?: ""))
    }

    companion object {
        @JvmField val finished: MutableList<UserActionTracker> = CopyOnWriteArrayList()
    }
}
