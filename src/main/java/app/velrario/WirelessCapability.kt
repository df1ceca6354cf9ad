package app.velrario

import app.common.Logger2
import com.sysalio.connected.sdk.remoting.velrario.SmartDeviceServiceException
import com.sysalio.connected.sdk.remoting.velrario.VelraRioAdapter
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves one registered [SdlApp] on the head unit's VelraRio service: registers its service name while an adapter is
 * attached, asks the app how to handle each link the head unit opens, and hands the accepted links their data.
 */
class WirelessCapability(
    private val app: SdlApp,
    private val logger: Logger2,
    adapter: VelraRioAdapter?,
) : VelraRioAdapter.Listener {
    private var adapter: VelraRioAdapter? = null
    private val links = ConcurrentHashMap<String, SdlLinkImpl>()

    init {
        adapter?.let(::attachAdapter)
    }

    @Synchronized
    fun attachAdapter(adapter: VelraRioAdapter) {
        if (this.adapter === adapter) return
        detachAdapter()
        try {
            adapter.registerService(app.serviceName, this)
            this.adapter = adapter
        } catch (e: SmartDeviceServiceException) {
            logger.error("Could not register ${app.serviceName}: ${e.reason}", e)
        }
    }

    /** The head unit is gone: its links end with it. */
    @Synchronized
    fun detachAdapter() {
        adapter = null
        closeAllLinks()
    }

    @Synchronized
    fun removeApp(app: SdlApp) {
        adapter?.unregisterService(app.serviceName)
        detachAdapter()
    }

    private fun closeAllLinks() {
        links.keys.toList().forEach(::onLinkClosed)
    }

    override fun onLinkOpened(linkId: String, consumerId: String, consumerName: String) {
        val adapter = adapter ?: return
        val link = SdlLinkImpl(linkId, app.serviceName, SdlConsumer(consumerId, consumerName), adapter, logger)
        val result = app.onOpen(link, link.consumer)
        logger.debug("Link $linkId of ${app.serviceName} for $consumerName: $result")
        when (result) {
            SdlLink.SendResult.ACCEPT_AND_SEND -> links[linkId] = link
            SdlLink.SendResult.ACCEPT_AND_SAVE -> links[linkId] = link.apply { saveData = true }
            SdlLink.SendResult.REJECT, SdlLink.SendResult.SDL_CONSUMER_INVALID -> adapter.closeLink(linkId)
        }
    }

    override fun onDataReceived(linkId: String, channelId: String, data: ByteArray) {
        links[linkId]?.onDataReceived(channelId, data) ?: logger.warn("Data for unknown link $linkId")
    }

    override fun onLinkClosed(linkId: String) {
        links.remove(linkId)?.let {
            it.finishDownloads()
            app.onClose(it)
        }
    }
}
