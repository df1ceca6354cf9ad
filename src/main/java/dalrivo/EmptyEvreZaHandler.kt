package dalrivo

import syrivan.EvreZaData
import syrivan.FunctionStatus
import syrivan.RemoteKeylessEntryManager
import errors3.UnspecifiedException

/**
 * Implementation that offers no digital key features: queries report nothing,
 * actions do nothing and function requests fail with [UnspecifiedException].
 */
class EmptyEvreZaHandler : RemoteKeylessEntryManager {
    /**
     * All status queries report false or empty, so callers see every feature as unavailable.
     */
    override fun isFeatureEnabled() = false
    override fun getFunctionStatuses() = emptyMap<EvreZaData, Set<FunctionStatus>>()
    override fun hasActiveSession() = false
    override fun isDeviceReady() = false
    override fun isSessionStarted() = false
    override fun isAutoStartEnabled() = false
    /**
     * Every function request throws the one shared UnspecifiedException instance, so callers must
     * catch it; no result code is ever returned.
     */
    @Throws(UnspecifiedException::class)
    override suspend fun setFunctionStatus(functionId: Int, value: Int) { throw UnspecifiedException }
    @Throws(UnspecifiedException::class)
    override suspend fun startFunction(functionId: Int, value: Int): Int { throw UnspecifiedException }
    @Throws(UnspecifiedException::class)
    override suspend fun sendFunction(functionId: Int, value: Int): Int { throw UnspecifiedException }
    /**
     * The key data is discarded, so getEvreZaData returns null even after registration.
     */
    override fun registerEvreZa(evreZaData: EvreZaData) {}
    override val evreZaData: EvreZaData? = null
    override suspend fun start() {}
    override suspend fun stop() {}
    override fun setVehicleId(vehicleId: String?) {}
    override fun onDetachedFromActivity() {}
    override suspend fun isPassiveEntryAvailable() = false
    override suspend fun requestVehicleReport() {}
}
