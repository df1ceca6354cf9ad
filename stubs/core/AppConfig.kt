// Stands in for the app-monitoring SDK's settings: its log tag prefix, its debug switch and whether user actions are tracked.
package core

import java.util.concurrent.atomic.AtomicBoolean

object AppConfig {
    @JvmStatic var logTagPrefix: String = "UA."

    /** Off until the app turns user-action tracking on. */
    @JvmStatic val isUserActionTrackingEnabled: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic var isDebug: Boolean = false
}
