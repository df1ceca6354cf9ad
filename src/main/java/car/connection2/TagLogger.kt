/*
 * Writes Logger2 messages to android.util.Log under one fixed tag, at the level that matches each
 * method.
 */
package car.connection2

import android.util.Log
import app.common.Logger2

class TagLogger(private val tag: String) : Logger2 {
    override fun verbose(msg: String) {
        Log.v(tag, msg)
    }

    override fun debug(msg: String) {
        Log.d(tag, msg)
    }

    override fun warn(msg: String) {
        Log.w(tag, msg)
    }

    override fun error(msg: String, throwable: Throwable?) {
        // Uses the three-argument Log.e only when a throwable is present, so its stack trace is
        // logged.
        throwable?.also { Log.e(tag, msg, it) } ?: Log.e(tag, msg)
    }

    companion object
}
