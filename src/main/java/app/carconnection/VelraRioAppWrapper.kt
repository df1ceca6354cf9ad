/*
 * Adapts app data from the Flutter bridge into an SdlApp and relays that app's link events back to
 * Flutter. The companion builds a wrapper from VelraRioAppData, turning each ThresholdLevel into
 * the matching SdlCapabilities.Level. onOpen stores the link and blocks until Flutter answers or
 * five seconds pass. registerListener then attaches a listener that forwards download, send and
 * receive events tagged with link.id. Every Flutter call, including those from onOpen and onClose,
 * is queued on one shared coroutine scope.
 */
package app.carconnection

import app.velrario.SdlApp
import app.velrario.SdlCapabilities
import app.velrario.SdlConsumer
import app.velrario.SdlDataWriteException
import app.velrario.SdlErrorReason
import app.velrario.SdlLink
import app.velrario.SdlListener
import bridge2.BridgeTransferData
import bridge2.PairingResponse
import bridge2.VelraRioAppData
import bridge2.VelraRioException
import bridge2.VelraRioFlutterApi
import bridge2.ThresholdLevel
import com.torvatec.car_connection.service.SLF4jLogger
import app.common.logResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class VelraRioAppWrapper(
    override val capabilities: SdlCapabilities,
    private val createdTime: Long,
    override val deviceId: String,
    override val deviceName: String,
    override val serviceName: String,
    private val velraRioFlutterApi: VelraRioFlutterApi
) : SdlApp {

    /**
     * onOpen and onClose share this scope with the listener, so their Flutter calls wait behind
     * any listener calls already queued. For onOpen that waiting counts against its five-second
     * limit.
     */
    private val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))
    private val logger = SLF4jLogger()

    /**
     * Each callback hands the Flutter call to the scope and returns at once. The scope runs one
     * call at a time, so calls reach Flutter in the order the callbacks fired.
     */
    private val listener = object : SdlListener {
        override fun onDownloadStart(onChannel: String){
            logger.debug("SDLAppWrapper called onDownloadStart")
            scope.launch {
                velraRioFlutterApi.onDownloadStart(link.id, onChannel) {
                    logResult(logger, it, "SDLAppWrapper")
                }
            }
        }

        // The count is sent as a string, so 512 becomes "512".
        override fun onDataSent(sent: Int) {
            logger.debug("SDLAppWrapper called onDataSent")
            scope.launch {
                velraRioFlutterApi.onDataSent(link.id, sent.toString()) {
                    logResult(logger, it, "SDLAppWrapper")
                }
            }
        }

        override fun onDataSendError(sentCount: Int, errorReason: SdlErrorReason, message: String) {
            logger.debug("SDLAppWrapper called onDataSendError")
            // The exception is built on the callback thread, before the coroutine is queued.
            val velraRioException =
                VelraRioException(
                    message,
                    errorReason.toErrorCode()
                )
            scope.launch {
                velraRioFlutterApi.onDataSentError(velraRioException, link.id) {
                    logResult(logger, it, "SDLAppWrapper")
                }
            }
        }

        override fun onReceived(data: ByteArray, onChannel: String) {
            logger.debug("SDLAppWrapper called onReceived")
            // The data is built before launch, so link.id is read when the callback fires. The
            // other handlers read it when their coroutine runs.
            val transferData = BridgeTransferData(
                link.id,
                onChannel,
                data
            )
            scope.launch {
                velraRioFlutterApi.onReceived(transferData) {
                    logResult(logger, it, "SDLAppWrapper")
                }
            }
        }

        override fun onDownloadError(exception: SdlDataWriteException) {
            logger.debug("SDLAppWrapper called onDownloadError")
            // When the exception has no message, nothing is sent to Flutter for this error.
            scope.launch {
                val message = exception.message
                if (message != null) {
                    velraRioFlutterApi.onDownloadError(link.id, message) {
                        logResult(logger, it, "SDLAppWrapper")
                    }
                }
            }
        }

        override fun onDownloadFinished(filePath: String) {
            logger.debug("SDLAppWrapper called onDownloadFinished")
            scope.launch {
                velraRioFlutterApi.onDownloadFinished(link.id, filePath) {
                    logResult(logger, it, "SDLAppWrapper")
                }
            }
        }
    }

    /**
     * Uses the link passed in, not the stored field, so it works even if onOpen never set that
     * field.
     */
    override fun onClose(link: SdlLink) {
        scope.launch {
            velraRioFlutterApi.onClose(link.toServiceLink()){
                logResult(logger, it, "SDLAppWrapper")
            }
        }
    }

    /**
     * Set by onOpen. The listener callbacks and register/unregisterListener all read it, so
     * calling them before onOpen throws UninitializedPropertyAccessException.
     */
    lateinit var link: SdlLink

    override fun getLinkTimeout() = createdTime

    /**
     * Asks the Flutter side whether the link may be opened and waits up to five seconds
     * for the answer; without an answer the link is rejected.
     */
    override fun onOpen(link: SdlLink, forConsumer: SdlConsumer): SdlLink.SendResult {
        // Stored before anything else, so the listener and registerListener see this link once
        // onOpen has started.
        this.link = link
        // Written on the scope's thread and read here. The countDown and await pair makes a value
        // set before countDown visible after await returns.
        lateinit var oldResult: SdlLink.SendResult
        val latch = CountDownLatch(1)
        logger.debug("SDLAppWrapper called onOpen for link ${link.id}")
        scope.launch {
            velraRioFlutterApi.onOpen(link.toServiceLink()) {
                it.exceptionOrNull()?.let { fail ->
                    oldResult = SdlLink.SendResult.REJECT
                    logger.debug("SDLAppWrapper onOpen Response failure: ${fail.localizedMessage}")
                    latch.countDown()
                }
                it.getOrNull()?.let { success ->
                    oldResult = SdlLink.SendResult.values()[(success as PairingResponse).raw]
                    logger.debug("SDLAppWrapper onOpen Response success ${success.name}")
                    logger.debug("SDLAppWrapper onOpen Response success ${success.raw}")
                    latch.countDown()
                    logger.debug("SDLAppWrapper onOpen Response success $oldResult")
                }
            }
        }
        latch.await(5, TimeUnit.SECONDS)
        // A non-zero count means neither the success nor the failure branch counted down within
        // the wait.
        if (latch.count != 0L) {
            oldResult = SdlLink.SendResult.REJECT
            logger.debug("SDLAppWrapper onOpen latch.count 1 $oldResult")
        }
        logger.warn("SDLAppWrapper onOpen before return $oldResult")
        return oldResult
    }

    /**
     * Adds and removes the same listener instance, so unregisterListener detaches exactly what
     * registerListener attached.
     */
    fun registerListener() {
        link.addListener(listener)
        logger.debug("SDLAppWrapper called registerListener for Link: ${link.id}")
    }

    fun unregisterListener() {
        link.removeListener(listener)
        logger.debug("SDLAppWrapper called unregisterListener for Link: ${link.id}")
    }

    companion object {
        /**
         * The capabilities' name field becomes appName, and createdTime goes to the constructor,
         * where getLinkTimeout returns it.
         */
        fun VelraRioAppData.toSdlApp(velraRioFlutterApi: VelraRioFlutterApi): VelraRioAppWrapper {
            return VelraRioAppWrapper(
                SdlCapabilities(
                    appName = capabilities.capabilities,
                    bandWidth = capabilities.bandWidth,
                    bufferSize = capabilities.bufferSize,
                    priority = capabilities.priority.toSdlLevel(),
                    severity = capabilities.severity.toSdlLevel()
                ),
                capabilities.createdTime,
                deviceId,
                deviceName,
                serviceName,
                velraRioFlutterApi
            )
        }


        private fun ThresholdLevel.toSdlLevel(): SdlCapabilities.Level {
            // The when has no else branch, so adding a new ThresholdLevel constant fails to
            // compile until it gets its own branch here.
            return when (this) {
                ThresholdLevel.MINIMUM -> SdlCapabilities.Level.MINIMUM
                ThresholdLevel.LOWER -> SdlCapabilities.Level.LOWER
                ThresholdLevel.LOW -> SdlCapabilities.Level.LOW
                ThresholdLevel.MEDIUM -> SdlCapabilities.Level.MEDIUM
                ThresholdLevel.HIGH -> SdlCapabilities.Level.HIGH
                ThresholdLevel.HIGHER -> SdlCapabilities.Level.HIGHER
                ThresholdLevel.MAXIMUM -> SdlCapabilities.Level.MAXIMUM
            }
        }
    }
}
