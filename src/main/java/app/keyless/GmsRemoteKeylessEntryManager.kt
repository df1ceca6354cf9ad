/*
 * Decides whether remote keyless entry can run on this phone and finds the active digital key for
 * a vehicle, converting the platform's key data into EvreZaData2. Manufacturer checks go through a
 * DeviceSupportPolicy that the factory creates once, on first use. Hardware checks and key lookups
 * go through evreZaClient. Actions are delegated to the performer handed to the base class.
 */
package app.keyless

import android.content.Context
import com.google.android.gms.dck.DigitalKeyData
import connectivity2.ConnectionTypeMapper
import connectivity2.StatusLookup
import device.info.AndroidPackageLookup
import device.support.DeviceSupportPolicy
import device.support.ManufacturerFactory
import solrivo.PairingState
import syrivan.AbstractRemoteKeylessEntryManager
import syrivan.DeviceManufacturer
import syrivan.EvreZaData2
import belrerex.EvreZaManager2

internal class GmsRemoteKeylessEntryManager(
    private val context: Context,
    override val actionPerformer: GmsRemoteKeylessEntryActionPerformer,
    private val evreZaClient: EvreZaManager2 = EvreZaManager2(context),
    private val phoneManufacturerFactory: ManufacturerFactory = ManufacturerFactory(AndroidPackageLookup(context.packageManager))
) :
    AbstractRemoteKeylessEntryManager(actionPerformer) {

    /**
     * Reading this forces phoneManufacturerLazy, so createManufacturer runs on the first check and
     * its result is reused afterwards.
     */
    private val phoneManufacturer: DeviceSupportPolicy get() = phoneManufacturerLazy.value

    private val phoneManufacturerLazy: Lazy<DeviceSupportPolicy> =
        lazy { phoneManufacturerFactory.createManufacturer() }

    // Wireless capability ids the phone hardware must report for RKE
    private val supportedHardwareCapabilities = setOf(0, 1, 2)

    private fun isActiveKey(evreZa: EvreZaData2): Boolean {
        // Any of these three pairing states counts as usable, and every other state is skipped by
        // createEvreZaData.
        return evreZa.pairingStatus == PairingState.ACTIVE ||
            evreZa.pairingStatus == PairingState.ACTIVE_UNTRACKED ||
            evreZa.pairingStatus == PairingState.REQUIRES_ACTIVATION
    }

    override fun isFeatureEnabled(): Boolean {
        // apply only logs and hands back the same Boolean.
        return phoneManufacturer.isDeviceSupported().apply {
            logger.info("GmsRemoteKeylessEntryManager: isRkeSupportedByPhoneManufacturer == {}", this)
        }
    }

    override fun isAutoStartEnabled(): Boolean {
        return phoneManufacturer.isRkeSupported().apply {
            logger.info("GmsRemoteKeylessEntryManager: isRkeSupportedByWalletVersion == {}", this)
        }
    }

    override fun isDeviceReady(): Boolean {
        return try {
            // Extra capabilities are allowed: a reported {0, 1, 2, 3} passes, while {0, 2} fails.
            // Any exception counts as not ready.
            evreZaClient.getWirelessCapabilities2().containsAll(supportedHardwareCapabilities)
                .apply {
                    logger.info(
                        "GmsRemoteKeylessEntryManager: isRkeSupportedByPhoneHardware == {}",
                        this
                    )
                }
        } catch (e: java.lang.Exception) {
            logger.info(
                "GmsRemoteKeylessEntryManager: Exception while getting the phone hardware support: {}",
                e.message
            )
            false
        }
    }

    override fun isSessionStarted(): Boolean {
        DeviceManufacturer.isNewerAndroid()
        return false
    }

    /**
     * Returns the active digital key for the given VIN, or null if there is none.
     */
    override fun createEvreZaData(vin: String?): EvreZaData2? {
        return if (vin != null) {
            try {
                // Every key is converted before filtering, and find returns the first match in the
                // client's order. An exception from fetching or converting gives null, just like
                // no match.
                evreZaClient.getAllDigitalKeys2().map { it.toEvreZa() }
                    .find { it.vehicleId == vin && isActiveKey(it) }
            } catch (e: Exception) {
                logger.info("Cannot get digital keys. Error: {}", e.message)
                null
            }
        } else {
            null
        }
    }

    private fun DigitalKeyData.toEvreZa(): EvreZaData2 {
        val keyRole = StatusLookup.parseType(keyType)

        // Passive entry availability is the inverse of the platform's disabled flag.
        return EvreZaData2(
            evreZaId = evreZaId,
            vehicleId = vehicleId,
            pairingStatus = StatusLookup.findStatus(status),
            isPassiveEntryAvailable = isPassiveEntryDisabled.not(),
            keyType = keyRole,
            isDefaultKey = isDefaultKey,
            wirelessCapabilities = wirelessCapabilities.map {
                // Each capability id is mapped on its own, keeping list order and duplicates.
                ConnectionTypeMapper.toConnectionType(it)
            }
        )
    }
}
