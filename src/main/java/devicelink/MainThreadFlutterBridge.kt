/*
 * Receives listener callbacks from DeviceLinkApp on the connection layer's thread and reposts each
 * one to the main looper before calling the matching Flutter API method. Each call converts the
 * native app to the Flutter app record and passes the reply to logResult. JSON text is re-encoded
 * to bytes with the platform default charset, which mirrors the decoding in
 * DeviceLinkRegistry.sendJson.
 */
package devicelink

import android.os.Handler
import android.os.Looper
import bridge2.DeviceLinkData
import bridge2.DeviceLinkFlutterApi
import bridge2.DeviceLinkErrorCode as FlutterConnectionError
import bridge2.DeviceLinkApp as FlutterDeviceLinkApp
import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionError
import devicelink2.DeviceLinkErrorCode
import app.common.logResult
import java.nio.charset.Charset

/**
 * Bridges calls from the native device link service to the main thread (and thus to the flutter engine)
 */
class MainThreadFlutterBridge(private val dlFlutterApi: DeviceLinkFlutterApi) : DeviceLinkRegistry.DeviceLinkListener {
    private companion object {
        private val TAG = MainThreadFlutterBridge::class.java.simpleName
        /**
         * Every instance shares this single main-looper handler, and posts made to it run in the
         * order they were made. That keeps connect, data and disconnect events in sequence on the
         * Flutter side.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    private val logger = SLF4jLogger()

    override fun onAppConnected(deviceLinkApp: DeviceLinkApp) {
        mainHandler.post {
            dlFlutterApi.onConnected(deviceLinkApp.toFlutterApp()) {
                logResult(logger, it, TAG)
            }
        }
    }

    override fun onAppDisconnected(deviceLinkApp: DeviceLinkApp) {
        mainHandler.post {
            dlFlutterApi.onDisconnected(deviceLinkApp.toFlutterApp()) {
                logResult(logger, it, TAG)
            }
        }
    }

    override fun onBinaryData(data: ByteArray, key: String, deviceLinkApp: DeviceLinkApp) {
        mainHandler.post {
            dlFlutterApi.onDataReceived(DeviceLinkData(key, data, deviceLinkApp.toFlutterApp())) {
                logResult(logger, it, TAG)
            }
        }
    }

    override fun onError(error: DeviceLinkConnectionError, deviceLinkApp: DeviceLinkApp) {
        mainHandler.post {
            dlFlutterApi.onConnectionError(
                error.errorCode.toConnectionError(),
                error.message,
                deviceLinkApp.toFlutterApp(),
            ) {
                logResult(logger, it, TAG)
            }
        }
    }

    override fun onJsonData(json: String, key: String, deviceLinkApp: DeviceLinkApp) {
        mainHandler.post {
            dlFlutterApi.onJsonReceived(DeviceLinkData(key, json.toByteArray(Charset.defaultCharset()), deviceLinkApp.toFlutterApp())) {
                logResult(logger, it, TAG)
            }
        }
    }

    /**
     * The version is widened from Int to Long to fit the Flutter-side type.
     */
    private fun DeviceLinkApp.toFlutterApp() = FlutterDeviceLinkApp(hostName, appName, appVersion.toLong())

    /**
     * Matches by enum constant name. A native code with a same-named Flutter constant maps to that
     * constant, and any other code becomes UNKNOWN_CONNECTION_ERROR instead of throwing.
     */
    private fun DeviceLinkErrorCode.toConnectionError() =
        FlutterConnectionError.values().firstOrNull { it.name == name } ?: FlutterConnectionError.UNKNOWN_CONNECTION_ERROR
}
