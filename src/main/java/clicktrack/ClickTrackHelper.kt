/*
 * Logs clicks, with how long each click's handler takes, and URL connections to logcat, and keeps
 * the Application passed to initialize(). A click is timed by calling beginClick and then endClick
 * on the same thread, because the start time is held per thread.
 */
package clicktrack

import android.app.Application
import android.os.SystemClock
import android.util.Log
import android.view.View
import java.io.InputStream
import java.net.URLConnection

/**
 * Tracks the app's clicks and network connections in logcat, in every process; the call sites are
 * the hooks the app's click handlers and URL connections go through.
 */
object ClickTrackHelper {
    private const val TAG = "ClickTrackHelper"
    private val clickStarted = ThreadLocal<Long>()

    @Volatile
    var application: Application? = null
        private set

    fun initialize(application: Application) {
        this.application = application
        Log.i(TAG, "tracking initialized in process ${Application.getProcessName()}")
    }

    fun beginClick(view: View) {
        clickStarted.set(SystemClock.elapsedRealtime())
        // A view without an id is named by its class; otherwise it is named by its resource entry
        // name, falling back to the number when the lookup throws.
        val name = if (view.id == View.NO_ID) view.javaClass.simpleName else
            runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
        Log.i(TAG, "click on $name")
    }

    fun endClick() {
        val started = clickStarted.get() ?: return
        // Cleared so that a second endClick, or one with no beginClick before it, logs nothing.
        clickStarted.remove()
        Log.i(TAG, "click handled in ${SystemClock.elapsedRealtime() - started} ms")
    }

    fun trackConnection(connection: URLConnection) {
        Log.i(TAG, "connection to ${connection.url}")
    }

    /**
     * Logged before connecting, so the attempt shows even when connect() throws.
     */
    fun connect(connection: URLConnection) {
        trackConnection(connection)
        connection.connect()
    }

    fun getInputStream(connection: URLConnection): InputStream = connection.getInputStream()
}
