/*
 * Relays changes in the uploader connection to the Flutter side on the Android main thread. Each
 * change is posted to one main-looper Handler shared by all instances. That posted step sends an
 * event with the success flag and the error message, which is empty when there is no error, and
 * logs the send result.
 */
package rsu

import android.os.Handler
import android.os.Looper
import bridge2.BridgeRSUUploaderConnectionEvent
import bridge2.RsuUploadFlutterApi
import com.torvatec.car_connection.service.SLF4jLogger
import app.common.logResult

class MainThreadUpgradeListener(
    private val rsuFlutterApi: RsuUploadFlutterApi
) : RsuUploadListener {

    private val logger = SLF4jLogger()

    private companion object {
        private val handler = Handler(Looper.getMainLooper())
    }

    private fun postResult(success: Boolean, error: Throwable?) {
        rsuFlutterApi.sendUploaderConnectionChanged(
            BridgeRSUUploaderConnectionEvent(
                success,
                error?.message.orEmpty()
            )
        ) {
            logResult(it)
        }
    }

    private fun logResult(result: Result<Unit>) {
        logger.logResult(result, "RemoteSoftwareUpgradeListener")
    }

    override fun onConnectionChanged(success: Boolean, error: Throwable?) {
        // Posting moves the Flutter channel call onto the main looper, whatever thread reported
        // the change.
        handler.post {
            postResult(success, error)
        }
    }
}
