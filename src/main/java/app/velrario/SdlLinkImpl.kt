/*
 * Wraps one link of a VelraRio adapter. Sends go straight to the adapter and are reported to
 * listeners, while close and capacity updates rethrow adapter errors as SdlException. The owner
 * feeds received data in through onDataReceived and ends saving with finishDownloads.
 */
package app.velrario

import app.common.Logger2
import com.sysalio.connected.sdk.remoting.velrario.SmartDeviceServiceException
import com.sysalio.connected.sdk.remoting.velrario.VelraRioAdapter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A link of the head unit's VelraRio service. With [saveData] the data received is written per channel to a file
 * ([ChannelDataSaver]) instead of being handed to the listeners; the files are finished when the link closes.
 */
class SdlLinkImpl(
    override val id: String,
    override val serviceName: String,
    override val consumer: SdlConsumer,
    private val adapter: VelraRioAdapter,
    private val logger: Logger2,
) : SdlLink {
    /**
     * Copy-on-write, so adding or removing a listener during a callback does not disturb the
     * iteration in progress. A listener added twice is held once.
     */
    private val listeners = CopyOnWriteArraySet<SdlListener>()
    private val savers = ConcurrentHashMap<String, ChannelDataSaver>()
    @Volatile var saveData = false

    override fun addListener(listener: SdlListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: SdlListener) {
        listeners.remove(listener)
    }

    /**
     * Returns whatever the adapter returns. On an adapter error, listeners get onDataSendError
     * with 0 and the caller gets 0.
     */
    override fun sendData(data: ByteArray, channelId: String): Int = try {
        adapter.sendData(id, channelId, data).also { sent -> listeners.forEach { it.onDataSent(sent) } }
    } catch (e: SmartDeviceServiceException) {
        listeners.forEach { it.onDataSendError(0, e.reason.toSdlErrorReason(), e.message.orEmpty()) }
        0
    }

    @Throws(SdlException::class)
    override fun close() = call { adapter.closeLink(id) }

    @Throws(SdlException::class)
    override fun updateCapacity(capacity: Long) = call { adapter.updateCapacity(id, capacity) }

    /**
     * Only SmartDeviceServiceException is converted, with a null message turned into an empty one;
     * any other exception passes through unchanged.
     */
    private fun call(block: () -> Unit) {
        try {
            block()
        } catch (e: SmartDeviceServiceException) {
            throw SdlException(e.message.orEmpty(), e.reason.toSdlErrorReason())
        }
    }

    internal fun onDataReceived(channelId: String, data: ByteArray) {
        if (!saveData) {
            listeners.forEach { it.onReceived(data, channelId) }
            return
        }
        try {
            // The first chunk on a channel opens a file named service-id-channel, for example
            // "svc-7-ch1", and tells listeners onDownloadStart; later chunks reuse that saver. If
            // opening the file throws, nothing is stored, so the next chunk tries again.
            val saver = savers.getOrPut(channelId) {
                ChannelDataSaver(logger, "$serviceName-$id-$channelId").also { listeners.forEach { l -> l.onDownloadStart(channelId) } }
            }
            saver.write(data)
        } catch (e: SdlDataWriteException) {
            listeners.forEach { it.onDownloadError(e) }
        } catch (e: IllegalArgumentException) {
            listeners.forEach { it.onDownloadError(SdlDataWriteException(e.message.orEmpty())) }
        }
    }

    /**
     * The map is cleared after the savers are closed, so data that arrives later opens new files
     * and fires onDownloadStart again.
     */
    internal fun finishDownloads() {
        savers.values.forEach { saver ->
            saver.close()
            listeners.forEach { it.onDownloadFinished(saver.path) }
        }
        savers.clear()
    }

    override fun toString() = "SdlLink($id, $serviceName, $consumer)"
}
