/*
 * Bridges Flutter calls on VelraRioNativeApi to the car connection library by keeping the wrapped
 * apps in a map keyed by serviceName. register fills that map and hands each app to an AppRegistry
 * taken from CarConnectionManager. isRegistered2 and unregister look apps up by serviceName. The
 * link calls (close, send, capacity, listener) scan the map for an app whose link id matches. An
 * app becomes visible to every other method only after register has run with CarConnectionManager
 * initialized. Lookups that find nothing are logged, and only isRegistered2 and sendData also
 * answer through their callback.
 */
package app.carconnection

import android.os.Handler
import android.os.Looper
import app.carconnection.VelraRioAppWrapper.Companion.toSdlApp
import app.devicelink.CarConnectionManager
import app.velrario.AppRegistry
import app.velrario.SdlException
import bridge2.BridgeCapacity
import bridge2.BridgeTransferData
import bridge2.VelraRioAppData
import bridge2.VelraRioFlutterApi
import bridge2.VelraRioNativeApi
import com.torvatec.car_connection.service.SLF4jLogger

class CarConnectionBridge(sdlFlutterApi: VelraRioFlutterApi) : VelraRioNativeApi {
    /**
     * Keyed by the wrapped app's serviceName, so registering a second app with the same
     * serviceName replaces the earlier entry.
     */
    private val appsByName = mutableMapOf<String, VelraRioAppWrapper>()
    private val flutterApi = sdlFlutterApi
    /**
     * Null until the first register gets past the initialization check, so before that
     * isRegistered2 reports false and unregister skips the registry call.
     */
    private var connectionManager: AppRegistry? = null
    private val logger = SLF4jLogger()

    private fun findAppByLinkId(linkId: String): VelraRioAppWrapper? {
        // Linear scan over all registered apps that returns the first app whose link id matches,
        // or null when none does.
        return appsByName.values.find { it.link.id == linkId }
    }

    override fun isRegistered2(serviceName: String, callback: (Result<Boolean>) -> Unit) {
        val app = appsByName[serviceName]
        if (app != null) {
            // A null registry counts as not registered rather than as an error.
            val isRegistered = connectionManager?.isRegistered(app) ?: false
            logger.debug("$TAG isRegistered returned: $isRegistered")
            callback(Result.success(isRegistered))
        } else {
            logger.debug("$TAG isRegistered() - no app is not registered in the map of apps")
            callback(Result.success(false))
        }
    }

    @Throws(SdlException::class)
    override fun unregister(serviceName: String) {
        val app = appsByName[serviceName]
        if (app != null) {
            connectionManager?.unregister(app)
            // Removed only after the registry call returns, so if that call throws SdlException
            // the app stays in the map.
            appsByName.remove(app.serviceName)
            logger.debug("$TAG Called unregisterApp from Carconnection Library")
        } else {
            logger.warn("$TAG App to unregister could not be found: $serviceName")
        }
    }

    @Throws(SdlException::class)
    override fun closeVelraRio(linkId: String) {
        val link = findAppByLinkId(linkId)?.link
        if(link!=null) {
            link.close()
            logger.debug("$TAG called close for link $linkId")
        }else {
            logger.warn("$TAG failed to call close for link: $linkId")
        }
    }

    override fun register(appData: VelraRioAppData) {
        // Until the manager is initialized, the whole call is re-posted on the main looper every
        // 5000 ms with no retry limit, and each pending register call keeps its own retry chain.
        if (!CarConnectionManager.holder.isInitialized) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                register(appData)
            }, 5000)
            logger.debug("$TAG CarConnectionManager was not initialized yet, retrying in 5 seconds")
            return
        }

        // Fetched again on every register, replacing any registry stored by an earlier call.
        connectionManager = CarConnectionManager.holder.getInstance().getRemoteUpgradeManager()
        val app = appData.toSdlApp(flutterApi)
        // The app is stored before the registry call, so it stays in the map even if that call
        // throws.
        appsByName[app.serviceName] = app
        connectionManager?.register(app)
        logger.debug("$TAG Called registerApp from Carconnection Library")
    }

    override fun sendData(transferData: BridgeTransferData, callback: (Result<Long>) -> Unit) {
        val link = findAppByLinkId(transferData.linkId)?.link
        if (link != null) {
            // If sendData throws, the callback is not called from here.
            val bytesWritten = link.sendData(transferData.data, transferData.channel)
            callback(Result.success(bytesWritten.toLong()))
            return
        }
        logger.warn("$TAG sendData could not find link: ${transferData.linkId}")
        callback(Result.failure(Exception("$TAG, could not find link: ${transferData.linkId}")))
    }

    override fun registerVelraRioListener(linkId: String) {
        val app = findAppByLinkId(linkId)
        if (app != null) {
            app.registerListener()
        } else {
            logger.warn("$TAG registerLink: App not found. Link: $linkId")
        }
    }

    @Throws(SdlException::class)
    override fun updateCapacity(capacity: BridgeCapacity) {
        val link = findAppByLinkId(capacity.linkId)?.link
        if (link != null) {
            // Logged before the update, so the entry appears even when updateCapacity throws.
            logger.debug("$TAG called updateCapacity on link \"${capacity.linkId}\" with new capacity: ${capacity.capacityValue}")
            link.updateCapacity(capacity.capacityValue)
        } else {
            logger.warn("$TAG updateCapacity: link not found: ${capacity.linkId}")
        }
    }

    override fun unregisterVelraRioListener(linkId: String) {
        val app = findAppByLinkId(linkId)
        if (app != null) {
            app.unregisterListener()
        } else {
            logger.warn("$TAG registerLink: App not found. Link: $linkId")
        }
    }

    private companion object {
        private val TAG= CarConnectionBridge::class.java.simpleName
    }
}
