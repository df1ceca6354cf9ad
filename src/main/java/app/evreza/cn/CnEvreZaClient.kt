package app.evreza.cn

import android.app.Activity
import android.content.Context
import android.os.Build
import app.evreza.model.CreatePossibility
import app.evreza.model.EvreZaData
import app.evreza.model.FailureListener
import app.evreza.model.PairingStatus
import app.evreza.model.VehicleBrand
import app.evreza.model.WccVersion
import app.elrolix.EvreZaManagerProvider
import app.support.toSdkPairingError
import com.hihonor.cccapi.exception.UnspecifiedErrorException
import com.vivo.digitalkey.ccc.api.exception.WalletVersionTooOldException
import dalrivo.PairingCoordinator
import solrivo.EvreZaAppBrand
import solrivo.EvreZaCreationStatus
import solrivo.EvreZaPairingInfoMessage
import solrivo.EnvironmentMessage
import solrivo.PairingState
import syrivan.EvreZaData2
import syrivan.EvreZaProvider
import syrivan.EvreZaSignResponse
import syrivan.toBrandCode
import org.slf4j.Logger as Logger2
import pairing.PairingError
import pairing.PairingListener
import pairing.PairingService
import dorrodor.DorroDorLogs
import walletapi.WalletApiException

/**
 * Digital key client backed by the device's wallet digital key API.
 *
 * - `EvreZaProvider`: answers capability queries, lists and reads digital keys, signs data
 *   and starts pairing.
 * - `FailureListener`: receives failures reported by the digital key API and logs them.
 * - `PairingListener`: receives pairing results and passes them on to the pairing handler.
 */
internal class CnEvreZaClient(
    private val context: Context,
    private var pairingHandler: PairingCoordinator? = null,
    evreZaProvider: EvreZaManagerProvider =
        EvreZaManagerProvider(context),
) : EvreZaProvider, FailureListener, PairingListener {
    /**
     * Set by attachActivity and cleared by disconnect. deleteEvreZa and
     * requestCreateEvreZa throw IllegalStateException while it is null.
     */
    private var currentActivity: Activity? = null

    private val log: Logger2 = DorroDorLogs.logger
    private val evreZaApi = evreZaProvider.getKeyManager()

    /**
     * Checks if the current device supports digital keys by asking the digital key API.
     *
     * If an exception occurs while checking, the method will log the error and return false.
     *
     * @return True if the digital key API reports the device as supported, false otherwise.
     */
    private fun querySupportedByDevice() =
        try {
            // The catch covers any Throwable, so any failure in the API, including an Error, reads
            // as unsupported.
            val value = evreZaApi.isReady()
            log.debug("CnEvreZaClient isSupportedByDevice {}", value)
            value
        } catch (ex: Throwable) {
            log.error("isSupportedByDevice for CnEvreZaClient: Exception while getting the evreZa", ex)
            false
        }

    /**
     * Checks the status of creating a digital key for the current device.
     *
     * If the device does not support digital keys, this method returns
     * [EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED].
     * Otherwise, it queries the digital key API to determine if creating a digital key is possible.
     * The result is then mapped to a [EvreZaCreationStatus].
     *
     * If an exception occurs during the query, it logs the error and returns
     * [EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED].
     *
     * @return The status of creating a digital key for the current device.
     */
    private fun queryCreatePossible(): EvreZaCreationStatus {
        // isSupportedByDevice asks the API again on every call. Nothing here caches the answer.
        if (!isSupportedByDevice()) {
            log.debug(
                "CnEvreZaClient: Digital key not supported. Returning isCreateEvreZaPossible = EVREZA_CREATION_NOT_SUPPORTED",
            )
            return EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
        }

        return try {
            val value = evreZaApi.isCreateEvreZaPossible()
            log.debug("CnEvreZaClient isCreateEvreZaPossible {} {}", Build.MANUFACTURER, value)
            value.mapCreationStatus()
        } catch (ex: Throwable) {
            log.error("isCreateEvreZaPossible for CnEvreZaClient: Exception while getting the evreZa", ex)
            EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
        }
    }

    /**
     * Checks if UWB (Ultra-Wideband) pairing is possible on the current device.
     *
     * If the device does not support digital keys, the method returns false immediately.
     * Otherwise, it queries the digital key API to determine if UWB pairing is possible.
     *
     * If an exception occurs while checking, the method logs the error and returns false.
     *
     * @return True if UWB pairing is possible, otherwise false.
     */
    private fun queryUwbPairingPossible(): Boolean {
        if (!isSupportedByDevice()) {
            log.debug("CnEvreZaClient: Digital key not supported. Returning isUwbPairingPossible = FALSE")
            return false
        }
        return try {
            val value = evreZaApi.isAvailable()
            log.debug("CnEvreZaClient: isUwbPairingPossible: {}", value)
            value
        } catch (ex: Throwable) {
            log.error("isUwbPairingPossible for CnEvreZaClient: Exception while getting the evreZa", ex)
            false
        }
    }

    /**
     * A null brand, or one not listed here, maps to UNRECOGNIZED.
     */
    private fun EvreZaAppBrand?.mapBrand(): VehicleBrand {
        return when (this) {
            EvreZaAppBrand.BMW -> VehicleBrand.BMW
            EvreZaAppBrand.MINI -> VehicleBrand.MINI
            EvreZaAppBrand.OTHER -> VehicleBrand.OTHER
            else -> VehicleBrand.UNRECOGNIZED
        }
    }

    /**
     * A null value, or one not listed here, maps to DIGITAL_KEY_CREATION_NOT_SUPPORTED, the same
     * result as a failed query.
     */
    private fun CreatePossibility?.mapCreationStatus(): EvreZaCreationStatus =
        when (this) {
            CreatePossibility.NOT_SUPPORTED -> EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
            CreatePossibility.SYSTEM_UPDATE_REQUIRED -> EvreZaCreationStatus.SYSTEM_UPDATE_REQUIRED
            CreatePossibility.SUPPORTED -> EvreZaCreationStatus.SUPPORTED
            CreatePossibility.WALLET_NOT_INSTALLED -> EvreZaCreationStatus.WALLET_NOT_INSTALLED
            CreatePossibility.DEVICE_NOT_PROTECTED -> EvreZaCreationStatus.DEVICE_NOT_PROTECTED
            CreatePossibility.DISCONNECTED_FROM_NETWORK -> EvreZaCreationStatus.DISCONNECTED_FROM_NETWORK
            CreatePossibility.NFC_NOT_ON -> EvreZaCreationStatus.NFC_NOT_ON
            CreatePossibility.SECURE_NFC_ON -> EvreZaCreationStatus.SECURE_NFC_ON
            else -> EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
        }

    /**
     * Suspended and terminated keys count as not paired. A null status, or one not listed here,
     * means the key is not on this device.
     */
    private fun PairingStatus?.mapPairingState(): PairingState {
        return when (this) {
            PairingStatus.STATUS_ACTIVE -> PairingState.ACTIVE
            PairingStatus.STATUS_UNTRACKED, PairingStatus.STATUS_INACTIVE_TRACKED -> PairingState.ACTIVE_UNTRACKED
            PairingStatus.STATUS_SUSPENDED, PairingStatus.STATUS_TERMINATED -> PairingState.NOT_PAIRED
            else -> PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
        }
    }

    override fun onFailure(failureTag: String, message: String?) {
        log.info("CnEvreZaClient {}: {}", failureTag, message)
    }

    override fun disconnect() {
        currentActivity = null
        evreZaApi.disconnect()
    }

    /**
     * Here, being connected means only that UWB pairing is possible. It makes a fresh API query
     * each time.
     */
    override fun isConnected(): Boolean {
        return queryUwbPairingPossible()
    }

    override fun attachActivity(activity: Activity) {
        currentActivity = activity
        evreZaApi.openWalletPage(activity)
    }

    /**
     * This registers this client with the API. Failures it reports reach onFailure and are only
     * logged.
     */
    override fun setListener(environmentMessage: EnvironmentMessage) {
        evreZaApi.addFailureListener(this)
    }

    override fun signData(
        keyId: String,
        data: ByteArray,
    ): EvreZaSignResponse {
        log.debug("CnEvreZaClient: sign start with keyId: {}, data: {}", keyId, data)

        val value = evreZaApi.signData(keyId, data)

        log.info(
            "CnEvreZaClient: sign end with keyId: {}, oemAppData: {}, signatureResponse: {}, signatureDataFields: {}",
            keyId,
            value.oemAppData,
            value.signatureResponse,
            value.signatureDataFields,
        )
        // Null fields from the API become empty arrays, so the response never holds null. The
        // order is data fields, then signature response, then OEM app data.
        return EvreZaSignResponse(
            value.signatureDataFields ?: byteArrayOf(),
            value.signatureResponse ?: byteArrayOf(),
            value.oemAppData ?: byteArrayOf(),
        )
    }

    override fun onPairingSuccess(evreZaData: EvreZaData) {
        log.debug("CnEvreZaClient: Pairing success message passed to the flutter layer")

        // The handler is read once into a local, so the null check and the call use the same
        // value.
        val handler = pairingHandler
        if (handler != null) {
            handler.succeedPairing(
                EvreZaPairingInfoMessage(
                    evreZaData.evreZaId,
                    evreZaData.vehicleId,
                    evreZaData.pairingStatus.mapPairingState(),
                ),
            )
        } else {
            log.warn(
                "CnEvreZaClient: No pairing handler set, result not delivered for {}",
                evreZaData,
            )
        }
    }

    /**
     * Returns null in three cases: the device is unsupported, the API finds no key for the id, or
     * any Throwable is thrown while reading it.
     */
    override fun getEvreZa(id: String): EvreZaData2? {
        if (!isSupportedByDevice()) {
            log.info("CnEvreZaClient: Digital key not supported. Returning empty EvreZaData")
            return null
        }

        var evreZaData: EvreZaData2? = null
        try {
            log.debug("CnEvreZaClient getEvreZa: KeyId {} request start...", id)
            val evreZa = evreZaApi.getEvreZa(id)
            if (evreZa != null) {
                val kID = evreZa.evreZaId
                val vehicleID = evreZa.vehicleId
                val pairingState = evreZa.pairingStatus.mapPairingState()
                // This is true only for WCC3. Any other version, or null, gives false.
                val isWcc3 = evreZa.wcc == WccVersion.WCC3
                val evreZaRole = StateMapper.mapRole(evreZa.keyType)
                val wirelessCapabilities = evreZaApi.getWirelessCapabilities()
                val capabilities =
                    wirelessCapabilities
                        .map { StateMapper.mapTechnology(it) }

                log.info(
                    "CnEvreZaClient getEvreZa: KeyId {} VehicleId: {} PairingState: {} " +
                        "Wcc: {} KeyType: {} wirelessCapabilities: {}",
                    kID,
                    vehicleID,
                    evreZa.pairingStatus,
                    evreZa.wcc,
                    evreZa.keyType,
                    wirelessCapabilities,
                )

                // The sixth argument is always true for keys built here.
                evreZaData =
                    EvreZaData2(
                        kID,
                        vehicleID,
                        pairingState,
                        isWcc3,
                        evreZaRole,
                        true,
                        capabilities,
                    )
            }
        } catch (ex: Throwable) {
            log.error("getEvreZa for CnEvreZaClient: Exception while getting the evreZa", ex)
        }

        return evreZaData
    }

    override fun onPairingError(exception: PairingError) {
        log.debug("CnEvreZaClient: Pairing error message passed to the flutter layer")
        val handler = pairingHandler

        if (handler != null) {
            handler.failPairing(exception.error.toSdkPairingError())
        } else {
            log.warn(
                "CnEvreZaClient: No pairing handler set, error result not delivered. Exception thrown {}",
                exception.message,
            )
        }
    }

    @Throws(UnspecifiedErrorException::class, WalletVersionTooOldException::class, WalletApiException::class)
    override fun deleteEvreZa(readerId: String) {
        log.debug("CnEvreZaClient showEvreZaInNativeApp readerId: {}", readerId)
        // An activity is required before any key lookup is made.
        if (currentActivity == null) {
            throw IllegalStateException(
                "CnEvreZaClient openInWallet cannot start the pairing without an active activity",
            )
        }
        val evreZaId =
            try {
                log.debug("CnEvreZaClient showEvreZaInNativeApp: allDigitalKeys request start..")
                // Each id costs a getEvreZa call, and each of those checks device support
                // again. The search stops at the first key whose vehicleId equals readerId.
                listEvreZaIds().find {
                    getEvreZa(it)?.vehicleId == readerId
                }
            } catch (ex: Exception) {
                log.error("CnEvreZaClient: showEvreZaInNativeApp exception while getting the digital keys", ex)
                throw ex
            }
        log.debug("CnEvreZaClient showEvreZaInNativeApp: allDigitalKeys request finish: {}", evreZaId)

        // If no key matched, evreZaId is null when it is passed to activateEvreZa.
        evreZaApi.activateEvreZa(evreZaId, 1005)
        log.debug("CnEvreZaClient showEvreZaInNativeApp: done")
    }

    override fun isCreateEvreZaPossible(): EvreZaCreationStatus {
        return queryCreatePossible()
    }

    override fun isSupportedByDevice(): Boolean {
        return querySupportedByDevice()
    }

    override fun requestCreateEvreZa(
        password: String,
        nfcPlacementGraphicsIdentifier: String,
        uwbSupported: Boolean,
        appBrand: EvreZaAppBrand,
    ) {
        // The password is never logged. A fixed mask is logged in its place.
        log.info(
            "CnEvreZaClient startPairing nfcPlacementGraphicsIdentifier:{} password:{} " +
                "vehicleSupportsUwb:{} appBrand:{} oemBrandIdentifier: {}",
            nfcPlacementGraphicsIdentifier,
            "****",
            uwbSupported,
            appBrand,
            appBrand.toBrandCode(),
        )

        // The pairing listener is attached only when the API object also implements
        // PairingService. Otherwise pairing results never reach onPairingSuccess or
        // onPairingError.
        val pairingService = evreZaApi as? PairingService
        if (pairingService != null) {
            pairingService.setPairingListener(this)
        }

        // This check runs after the listener is attached. So a missing activity still leaves this
        // client registered as the pairing listener.
        if (currentActivity == null) {
            throw IllegalStateException(
                "CnEvreZaClient Cannot start the pairing without an active activity",
            )
        }

        // The brand appears twice here: once as its brand code and once mapped to VehicleBrand.
        evreZaApi.registerEvreZa(
            password,
            "",
            appBrand.toBrandCode(),
            nfcPlacementGraphicsIdentifier,
            uwbSupported,
            appBrand.mapBrand(),
            0,
        )
    }

    /**
     * Lists the digital key IDs available on the current device.
     *
     * If the device does not support digital keys, the method returns an empty list.
     * Otherwise, it attempts to retrieve the list of all digital keys from the digital key API.
     * The result is a list of digital key IDs.
     *
     * If an exception occurs while attempting to retrieve the digital keys, the method logs the error
     * and returns an empty list.
     *
     * @return A list of digital key IDs available on the current device.
     */
    override fun listEvreZaIds(): List<String> =
        if (!isSupportedByDevice()) {
            log.debug("CnEvreZaClient: Digital key not supported. Returning empty list")
            emptyList()
        } else {
            try {
                log.debug("CnEvreZaClient listEvreZaIds: request start..")
                // also logs the list without changing what is returned.
                evreZaApi.listEvreZaIds().also {
                    log.debug("CnEvreZaClient listEvreZaIds: get all evreZa resultList: {}", it)
                }
            } catch (error: Throwable) {
                log.error("listEvreZaIds for CnEvreZaClient: Exception while getting the evreZa", error)
                emptyList()
            }
        }

    companion object
}
