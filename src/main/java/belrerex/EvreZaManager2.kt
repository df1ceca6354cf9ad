/*
 * Implements EvreZaProvider on top of the Play services digital key framework client, turning each
 * asynchronous framework Task into a blocking call through GmsTaskExecutor. Every framework query
 * except signData and isSupportedByDevice goes through dispatchByDeviceSupport. That helper first
 * asks the framework whether the device supports digital keys and, if not, returns a fixed
 * fallback such as null, an empty list, false or a not-supported status. Framework results are
 * converted into the app's own types (EvreZaData2, EvreZaSignResponse, EvreZaCreationStatus) with
 * the connectivity2 and syrivan helpers. An Activity must be attached with attachActivity before
 * key creation, and disconnect clears it again. Because each call blocks on a framework Task,
 * callers must stay off the main thread.
 */
package belrerex

import android.app.Activity
import android.content.Context
import com.google.android.gms.dck.DigitalKeyData
import connectivity2.ConnectionTypeMapper
import connectivity2.StatusLookup
import solrivo.EvreZaAppBrand
import solrivo.EvreZaCreationStatus
import solrivo.EnvironmentMessage
import solrivo.PairingState
import syrivan.EvreZaData2
import syrivan.EvreZaProvider
import syrivan.EvreZaSignResponse
import syrivan.toBrandCode
import dorrodor.DorroDorLogs

/**
 * Helper class for Android Access via Digital Key Service
 */
class EvreZaManager2(
    private val context: Context,
    private val evreZaFrameworkProvider: EvreZaFrameworkProvider = EvreZaFrameworkProvider(context),
    private val taskExecutor: GmsTaskExecutor = GmsTaskExecutor()
) : EvreZaProvider {
    private val logger = DorroDorLogs.logger
    /**
     * Set by attachActivity and cleared by disconnect. requestCreateEvreZa throws when it is null,
     * while deleteEvreZa silently skips showing the key.
     */
    private var activity: Activity? = null

    /**
     * The provider creates the client lazily on first use, so every call here reuses the same
     * instance.
     */
    private fun getFrameworkClient() = evreZaFrameworkProvider.getFrameworkClient()

    /**
     * The support check runs again on each call, so each gated method costs one extra blocking
     * framework round trip (up to the 5000 ms default timeout) before its own work. Nested calls,
     * such as listEvreZaIds calling getEvreZa, repeat that check once per key.
     */
    private fun <TReturn> dispatchByDeviceSupport(
        notSupported: () -> TReturn,
        supported: () -> TReturn
    ): TReturn = if (isSupportedByDevice()) {
        supported.invoke()
    } else {
        notSupported.invoke()
    }

    override fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    override fun disconnect() {
        this.activity = null
    }

    override fun setListener(environmentMessage: EnvironmentMessage) {
        // Environment messages are ignored by this implementation
    }

    override fun getEvreZa(id: String): EvreZaData2? {
        return dispatchByDeviceSupport({
            logger.debug("EvreZa: Cannot fetch digital key on the unsupported platform")
            null
        }) {
            // The supported branch always builds a non-null EvreZaData2 or throws, so null can
            // come only from the unsupported branch.
            val task = getFrameworkClient().getEvreZa(id)
            val evreZaData = taskExecutor.await(task)
            val keyRole =
                StatusLookup.parseType(evreZaData.keyType)
            val evreZaData2 = EvreZaData2(
                evreZaId = evreZaData.evreZaId,
                vehicleId = evreZaData.vehicleId,
                pairingStatus = StatusLookup.findStatus(evreZaData.status),
                keyType = keyRole,
                isDefaultKey = evreZaData.isDefaultKey,
                wirelessCapabilities = evreZaData.wirelessCapabilities.map {
                    // Each capability value is narrowed with toInt() before mapping, giving one
                    // connection type per entry in the framework's order.
                    ConnectionTypeMapper.toConnectionType(it.toInt())
                }
            )
            logger.debug("Returning digital key data {} for id: {}", evreZaData, id)
            evreZaData2
        }
    }

    /**
     * Request a signature of the given data for the given key from the digital key framework
     */
    override fun signData(
        keyId: String,
        data: ByteArray
    ): EvreZaSignResponse {

        // Unlike most calls here, this skips the device support check and waits with
        // Long.MAX_VALUE, which is effectively no timeout. A failed signing task still surfaces as
        // an exception from Tasks.await.
        val signatureTask = getFrameworkClient().getSignature(keyId, data)
        val signatureResult = taskExecutor.await(signatureTask, Long.MAX_VALUE)
        return EvreZaSignResponse(
            signedData = signatureResult.signatureDataFields,
            signature = signatureResult.signatureResponse,
            oemAppDataTlv = signatureResult.oemAppData
        )
    }

    /**
     * Open Digital Key from Google side
     */
    override fun deleteEvreZa(readerId: String) {
        // Finds the first key whose vehicleId equals readerId and asks the framework to show it in
        // the native app for the attached activity, then waits for that task to finish.
        dispatchByDeviceSupport({
            logger.debug("EvreZa: Cannot show digital key")
        }) {
            // Every key is fetched again after listEvreZaIds already fetched it. Only the
            // first match is used, so later keys with the same vehicleId are ignored.
            val evreZa = listEvreZaIds().map { getEvreZa(it) }.firstOrNull { keyData ->
                keyData?.vehicleId == readerId
            }
            if (evreZa != null) {
                // With no attached activity the key lookup still runs in full, but nothing is
                // shown and nothing is logged.
                activity?.let { attachedActivity ->
                    val showNativeTask = getFrameworkClient()
                        .showEvreZaInNativeApp(evreZa.evreZaId, attachedActivity, 50001)
                    taskExecutor.await(showNativeTask)
                }
            } else {
                logger.warn(
                    "EvreZa: Digital Key with specified reader id {} cannot be found",
                    readerId
                )
            }
        }
    }

    override fun isCreateEvreZaPossible(): EvreZaCreationStatus {
        return dispatchByDeviceSupport({
            logger.debug("EvreZa: Digital key creation not possible, returning EVREZA_CREATION_NOT_SUPPORTED")
            EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
        }) {
            // The framework answers with an integer status code, which mapFirmwareSupport
            // translates.
            val createPossibleTask = getFrameworkClient().isCreateEvreZaPossible()
            val evreZaPossibleValue = taskExecutor.await(createPossibleTask)
            logger.info("EvreZa: isCreateEvreZaPossible: {}", evreZaPossibleValue)
            val result = mapFirmwareSupport(evreZaPossibleValue)
            logger.info(
                "EvreZa: isCreateEvreZaPossible: evreZaPossibleValue: {}",
                result
            )
            result
        }
    }

    /**
     * Determine if Digital Key is supported by the device
     */
    override fun isSupportedByDevice(): Boolean {
        // This method is not gated itself, because dispatchByDeviceSupport depends on it. A
        // timeout or failed task here propagates out of every gated method.
        val supportedByDeviceTask = getFrameworkClient().isSupportedByDevice()
        val supportedByDevice: Boolean = taskExecutor.await(supportedByDeviceTask)
        logger.info("EvreZa: isSupportedByDevice: {}", supportedByDevice)
        return supportedByDevice
    }

    override fun requestCreateEvreZa(
        password: String,
        nfcPlacementGraphicsIdentifier: String,
        useExtendedWirelessFeatures: Boolean,
        appBrand: EvreZaAppBrand
    ) {
        dispatchByDeviceSupport({
            logger.debug("EvreZa: Digital Key not supported, canceling key creation")
        }) {
            // Only the length is checked. A 12-character identifier passes through unchanged,
            // while an empty or 11-character one is logged and replaced by null, and creation
            // still proceeds.
            val nfcId = if (nfcPlacementGraphicsIdentifier.length != 12) {
                logger.info(
                    "EvreZa: Unexpected value for nfcPlacementGraphicsIdentifier" +
                            " (must be 12 characters): {}", nfcPlacementGraphicsIdentifier
                )
                null
            } else {
                nfcPlacementGraphicsIdentifier
            }
            // Value 0 is always requested; with useExtendedWirelessFeatures the set becomes {0, 1,
            // 2}, and as a set it cannot hold duplicates.
            val wirelessTechnologies = mutableSetOf(0)
            if (useExtendedWirelessFeatures) {
                wirelessTechnologies.addAll(
                    listOf(
                        1,
                        2
                    )
                )
            }
            val brandCode =
                appBrand.toBrandCode()
            // The password itself is never logged; a fixed mask is printed in its place.
            logger.info("""EvreZa: Starting pairing with 
                password: {}, 
                appBrand: {}, 
                wireless technologies: {}, 
                NFC placement graphic: {}
                Activity: {}""",
                "****",
                brandCode,
                wirelessTechnologies,
                nfcId,
                activity
            )
            // The activity check runs while the arguments are evaluated, so it throws after the
            // log line but before createEvreZa is called. Whatever createEvreZa returns is passed
            // back through dispatchByDeviceSupport and dropped by this Unit method, so creation is
            // not awaited here.
            return@dispatchByDeviceSupport getFrameworkClient().createEvreZa(
                password,
                brandCode,
                wirelessTechnologies,
                nfcId,
                activity
                    ?: throw IllegalStateException("Cannot start the pairing without an active activity"),
                50000
            )
        }
    }

    override fun listEvreZaIds(): List<String> {
        return dispatchByDeviceSupport({
            logger.debug("EvreZa: Digital key not supported. Returning empty list")
            emptyList()
        }) {
            val listEvreZaIdsTask = getFrameworkClient().listEvreZaIds()
            val result = taskExecutor.await(listEvreZaIdsTask)
            // Every listed id is fetched again through getEvreZa, and keys whose pairing status is
            // NOT_PAIRED are dropped: ids [a, b] with b not paired yield [a]. getEvreZa returns
            // null only if the support check fails in between, and mapNotNull skips those.
            result.mapNotNull { getEvreZa(it) }
                .filter { it.pairingStatus != PairingState.NOT_PAIRED }
                .map { it.evreZaId }
                .also {
                    logger.info("EvreZa: Returning all digital keys {}", it)
                }
        }
    }

    override fun isConnected(): Boolean {
        return dispatchByDeviceSupport({
            logger.debug("EvreZa: Digital key not supported. Returning isUwbPairingPossible = FALSE")
            false
        }) {
            // This is true only when the capabilities contain both 1 and 2, in any order: [0, 1,
            // 2] gives true and [0, 1] gives false. The support check runs twice, once here and
            // once in getWirelessCapabilities2.
            val isUwbPairingPossible =
                getWirelessCapabilities2().containsAll(listOf(2, 1))
            logger.info("EvreZa: isUwbPairingPossible: {}", isUwbPairingPossible)
            return@dispatchByDeviceSupport isUwbPairingPossible
        }
    }

    // region Get all digital keys

    /**
     * Get all digital keys
     */
    fun getAllDigitalKeys2(): List<DigitalKeyData> {
        return dispatchByDeviceSupport({
            logger.debug("EvreZa: Digital key not supported, returning empty digital keys")
            emptyList()
        }) {
            // This returns raw framework data, unlike getEvreZa, which converts to
            // EvreZaData2.
            val getAllDigitalKeysTask = getFrameworkClient().allDigitalKeys
            val result = taskExecutor.await(getAllDigitalKeysTask)
            logger.info(
                "EvreZa: Digital key supported, returning digital keys: {}",
                result
            )
            return@dispatchByDeviceSupport result
        }
    }

    fun getWirelessCapabilities2(): List<Int> {
        return dispatchByDeviceSupport({
            logger.debug("EvreZa: Digital key not supported, returning empty capabilities")
            emptyList()
        }) {
            // The framework's integers are returned unchanged. isConnected checks these same
            // values, and requestCreateEvreZa requests them.
            val task = getFrameworkClient().wirelessCapabilities
            val capabilities = taskExecutor.await(task)
            logger.info(
                "EvreZa: Digital key supported, returning capabilities: {}",
                capabilities
            )
            return@dispatchByDeviceSupport capabilities
        }
    }

    // endregion

    /**
     * Map Digital Key framework support to the internal EvreZaCreationStatus
     */
    private fun mapFirmwareSupport(frameworkSupport: Int) = when (frameworkSupport) {
        // Codes 0 to 5 map one-to-one. Any other value, such as 7 or -1, is logged and reported as
        // DIGITAL_KEY_CREATION_NOT_SUPPORTED, the same status an unsupported device gets.
        0 -> {
            EvreZaCreationStatus.SUPPORTED
        }

        1 -> {
            EvreZaCreationStatus.SYSTEM_UPDATE_REQUIRED
        }

        2 -> {
            EvreZaCreationStatus.DEVICE_NOT_PROTECTED
        }

        3 -> {
            EvreZaCreationStatus.DISCONNECTED_FROM_NETWORK
        }

        4 -> {
            EvreZaCreationStatus.NFC_NOT_ON
        }

        5 -> {
            EvreZaCreationStatus.SECURE_NFC_ON
        }

        else -> {
            logger.info("EvreZa: Unknown firmware support value: {}", frameworkSupport)
            EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
        }
    }

}
