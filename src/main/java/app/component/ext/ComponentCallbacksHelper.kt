package app.component.ext

import android.content.ComponentCallbacks
import app.util.Utils
import support.StubHelpers

object ComponentCallbacksHelper {
    /**
     * The application-wide container that an Android component (activity, fragment, service) resolves from; it
     * throws IllegalStateException while none has been started.
     */
    fun resolve(component: ComponentCallbacks): StubHelpers = Utils.getSharedInstance().get()
}
