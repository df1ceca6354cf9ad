/*
 * Decides whether remote keyless entry is available and picks the active key for a given vehicle.
 * At construction it opens a database store of key records and a cache-backed RkeApi. Feature
 * support depends only on whether that RkeApi is the no-op implementation. createEvreZaData reads
 * every stored key id, keeps those whose record names the reader id as its vehicle, converts them
 * with StateMapper and returns the first active one.
 */
package remotekey.action

import android.content.Context
import app.evreza.cn.StateMapper
import app.evreza.model.EvreZaManager2
import app.evreza.model.RkeApi
import app.evreza.model.WccVersion
import app.melmebex.NoOpEvreZaManager
import app.storage.StorageFactory
import solrivo.PairingState
import syrivan.AbstractRemoteKeylessEntryManager
import syrivan.DeviceManufacturer
import syrivan.EvreZaData2

class RemoteKeylessEntryManager(context: Context, actionPerformer: RemoteKeylessActionPerformer) :
    AbstractRemoteKeylessEntryManager(actionPerformer) {
    private val keyProvider: RkeApi
    private val evreZaStore: EvreZaManager2
    override val actionPerformer: RemoteKeylessActionPerformer = actionPerformer

    init {
        // Both come from StorageFactory with the same context; evreZaStore supplies the key
        // records, while keyProvider is only type-checked in this class.
        evreZaStore = StorageFactory.createDatabase(context)
        keyProvider = StorageFactory.createCache(context)
    }

    override fun isFeatureEnabled(): Boolean {
        val isRkeSupportedByPhoneManufacturer = keyProvider !is NoOpEvreZaManager
        logger.info("CnRemoteKeylessEntryManager: isRkeSupportedByPhoneManufacturer == {}", isRkeSupportedByPhoneManufacturer)
        return isRkeSupportedByPhoneManufacturer

    }

    /**
     * ACTIVE_UNTRACKED also counts as active; keys in any other pairing state are rejected by
     * createEvreZaData.
     */
    private fun isActiveKey(key: EvreZaData2): Boolean = key.pairingStatus == PairingState.ACTIVE || key.pairingStatus == PairingState.ACTIVE_UNTRACKED
    override fun isSessionStarted(): Boolean {
        // Session start depends only on the platform check, not on any stored keys.
        return DeviceManufacturer.isNewerAndroid()
    }

    /**
     * Returns null for a null readerId, on any failure reading the store, or when no key for that
     * vehicle is active. If several qualify, the first in listEvreZaIds order wins.
     */
    override fun createEvreZaData(readerId: String?): EvreZaData2? {
        if (readerId == null) {
            return null
        }
        val keys = try {
            // Capabilities are read once for the whole store and attached unchanged to every key
            // built below.
            val capabilities = evreZaStore.getWirelessCapabilities()
                .map(StateMapper::mapTechnology)
            // Each matching record is fetched twice, once to filter and once to build; if the
            // second fetch returns null, that entry becomes null and the final filter skips it.
            val evreZaIds = evreZaStore.listEvreZaIds().filter { evreZaStore.getEvreZa(it)?.vehicleId == readerId }
            evreZaIds.map { evreZaId ->
                evreZaStore.getEvreZa(evreZaId)?.let {
                    EvreZaData2(
                        it.evreZaId,
                        it.vehicleId,
                        StateMapper.mapStatus(it.pairingStatus),
                        it.wcc == WccVersion.WCC3,
                        StateMapper.mapRole(it.keyType),
                        isDefaultKey = true,
                        capabilities
                    )
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable turns any store failure into an empty list, so the caller gets
            // null rather than an exception.
            logger.error("CnRemoteKeylessEntryManager: Failed to get digital key for readId", e)
            listOf()
        }
        // The vehicle id is checked again after mapping; for example, if the first key for the
        // vehicle maps to a non-active state and the second maps to ACTIVE_UNTRACKED, the second
        // is returned.
        return keys.firstOrNull { it != null && it.vehicleId == readerId && isActiveKey(it) }
    }

}
