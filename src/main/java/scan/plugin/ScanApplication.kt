/*
 * Starts click tracking before the framework onCreate runs, then keeps a static reference to the
 * application.
 */
package scan.plugin

import android.app.Application
import clicktrack.ClickTrackHelper

class ScanApplication : Application() {
    override fun onCreate() {
        ClickTrackHelper.initialize(this)
        super.onCreate()
        application = this
    }

    companion object {
        private var application: Application? = null
    }
}
