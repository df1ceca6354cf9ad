/*
 * Wraps a callback-based digital key framework so that each query reads as one call returning a
 * value. Each query hands a private callback object the continuation supplied by runSync. That
 * callback converts the raw framework result into model types and resumes the continuation, or on
 * error resumes it with an exception built by toException, which also receives the current failure
 * listener. A shared activity field is set by openWalletPage and cleared by disconnect, and
 * registerEvreZa and activateEvreZa act only while it is set.
 */
package app.dalrivo

import android.app.Activity
import android.content.Context
import app.evreza.model.CreatePossibility
import app.evreza.model.EvreZaData2
import app.evreza.model.EvreZaHandler
import app.evreza.model.EvreZaManager2
import app.evreza.model.EvreZaSignResponse
import app.evreza.model.FailureListener
import app.evreza.model.KeyType
import app.evreza.model.PairingStatus
import app.evreza.model.VehicleBrand
import app.evreza.model.WccVersion
import app.evreza.model.WirelessTechnology
import com.vivo.digitalkey.ccc.api.DigitalKeyCallback
import com.vivo.digitalkey.ccc.api.DigitalKeyData
import com.vivo.digitalkey.ccc.api.DigitalKeyFramework
import com.vivo.digitalkey.ccc.api.DigitalKeySignatureResult
import com.vivo.digitalkey.ccc.api.exception.WalletVersionTooOldException
import kotlinx.coroutines.CancellableContinuation
import dorrodor.DorroDorLogs

/**
 * Helper class for working with Vivo digital key. This class encapsulates callback based Vivo digital key api and transforms it into coroutines.
 */
class EvreZaManager3 constructor(private val context: Context) : EvreZaHandler(), EvreZaManager2 {

    /**
     * Lazily built process-wide instance using double-checked locking. Only the context from the
     * first successful call is kept, and later calls ignore their context argument.
     */
    companion object {
        /**
         * Volatile makes a write done inside the synchronized block visible to threads that read
         * the field on the unlocked fast path.
         */
        @Volatile
        private var instance: EvreZaManager3? = null

        /**
         * @param context Context for native digital key SDK.
         * @return Instance of [EvreZaManager3].
         */
        fun getInstance(context: Context): EvreZaManager3 =
            instance ?: synchronized(this) {
                instance ?: EvreZaManager3(context).also { instance = it }
            }
    }

    /**
     * Only the most recently added listener is kept. Each callback passes it to toException when
     * the framework reports an error.
     */
    private var listener: FailureListener? = null
    /**
     * Attached by openWalletPage and cleared by disconnect. The framework calls that need an
     * activity are skipped while this is null.
     */
    private var activity: Activity? = null

    override fun disconnect() {
        DorroDorLogs.logger.debug("Vivo digital key detach from activity")
        activity = null
    }

    override fun addFailureListener(listener: FailureListener) {
        this.listener = listener
    }

    /**
     * The ids come back through ListKeyIdsCallback. If runSync yields null, the caller gets an
     * empty list instead.
     */
    override fun listEvreZaIds(): List<String> =
        runSync<List<String>> { continuation ->
            DigitalKeyFramework.getInstance(context)
                .listEvreZaIds(ListKeyIdsCallback(this, continuation))
        } ?: emptyList()

    private class ListKeyIdsCallback(private val manager: EvreZaManager3, private val continuation: CancellableContinuation<List<String>>) :
        DigitalKeyCallback<List<String>>() {
        override fun onError(e: Throwable) = resumeOnError("listEvreZaIds", e)

        // A null list from the framework is resumed as an empty list, so the continuation never
        // receives null on success.
        override fun onResult(result: List<String>?) = resumeOnSuccess(result ?: emptyList())

        private fun resumeOnSuccess(result: List<String>) = manager.resumeIfActive(continuation, result)

        private fun resumeOnError(label: String, e: Throwable) = manager.resumeWithExceptionIfActive(continuation, manager.toException(label, manager.listener, e))
    }

    /**
     * A null from runSync becomes false, so callers always get a plain Boolean.
     */
    override fun isReady(): Boolean =
        runSync<Boolean?> { continuation ->
            DigitalKeyFramework.getInstance(context)
                .isSupportedByDevice(IsSupportedCallback(this, continuation))
        } ?: false

    private class IsSupportedCallback(private val manager: EvreZaManager3, private val continuation: CancellableContinuation<Boolean>) :
        DigitalKeyCallback<Boolean>() {
        override fun onError(e: Throwable) = resumeOnError(e)

        override fun onResult(result: Boolean?) = resumeOnSuccess(result ?: false)

        private fun resumeOnSuccess(result: Boolean) = manager.resumeIfActive(continuation, result)

        private fun resumeOnError(e: Throwable) = manager.resumeWithExceptionIfActive(continuation, manager.toException("isSupportByDevice", manager.listener, e))
    }

    /**
     * Asks the framework for its wireless capability codes and reduces them to one Boolean in
     * UwbPairingCallback. A null from runSync becomes false.
     */
    override fun isAvailable(): Boolean =
        runSync<Boolean?> { continuation ->
            DigitalKeyFramework.getInstance(context)
                .getWirelessCapabilities(UwbPairingCallback(this, continuation))
        } ?: false

    private class UwbPairingCallback(private val manager: EvreZaManager3, private val continuation: CancellableContinuation<Boolean>) :
        DigitalKeyCallback<List<Int>>() {
        override fun onError(e: Throwable) = resumeOnError(e)

        override fun onResult(result: List<Int>?) {
            // 2 = UWB, 1 = BLE
            val uwbDeviceCapabilities = listOf<Int>(2, 1)
            // True only when both code 2 and code 1 are present, in any order. For example, [0, 1,
            // 2] gives true, [0, 1] gives false, and a null list gives false.
            resumeOnSuccess(result?.containsAll(uwbDeviceCapabilities) ?: false)
        }

        private fun resumeOnSuccess(result: Boolean) = manager.resumeIfActive(continuation, result)

        private fun resumeOnError(e: Throwable) = manager.resumeWithExceptionIfActive(continuation, manager.toException("isUwbPairingPossible", manager.listener, e))
    }

    /**
     * Uses the same framework query as isAvailable but keeps every code. Each code is mapped
     * through parseWirelessCapability, so [0, 2, 9] becomes NFC, UWB, UNKNOWN.
     */
    override fun getWirelessCapabilities(): List<WirelessTechnology> =
        runSync<List<WirelessTechnology>?> { continuation ->
            DigitalKeyFramework.getInstance(context)
                .getWirelessCapabilities(GetWirelessCapabilitiesCallback(this, continuation))
        } ?: emptyList()

    private class GetWirelessCapabilitiesCallback(private val manager: EvreZaManager3, private val continuation: CancellableContinuation<List<WirelessTechnology>>) :
        DigitalKeyCallback<List<Int>>() {
        override fun onError(e: Throwable) = resumeOnError(e)

        override fun onResult(result: List<Int>?) = resumeOnSuccess((result ?: emptyList()).map { transform -> manager.parseWirelessCapability(transform) })

        private fun resumeOnSuccess(result: List<WirelessTechnology>) = manager.resumeIfActive(continuation, result)

        private fun resumeOnError(e: Throwable) =
            manager.resumeWithExceptionIfActive(continuation, manager.toException("getWirelessCapabilities", manager.listener, e))
    }

    /**
     * The raw Int, possibly null, goes through toCreatePossibility. A null result therefore lands
     * in that method's else branch as NOT_SUPPORTED.
     */
    override fun isCreateEvreZaPossible(): CreatePossibility =
        toCreatePossibility(runSync<Int?> { continuation ->
            DigitalKeyFramework.getInstance(context)
                .isCreateEvreZaPossible(IsCreatePossibleCallback(this, continuation))
        })

    private class IsCreatePossibleCallback(private val manager: EvreZaManager3, private val continuation: CancellableContinuation<Int?>) :
        DigitalKeyCallback<Int>() {
        override fun onError(e: Throwable) = resumeOnError(e)

        // Null is passed through unchanged here, because the mapping to CreatePossibility happens
        // in the outer method.
        override fun onResult(result: Int?) = resumeOnSuccess(result)

        private fun resumeOnSuccess(result: Int?) = manager.resumeIfActive(continuation, result)

        private fun resumeOnError(e: Throwable) =
            manager.resumeWithExceptionIfActive(continuation, manager.toException("isCreateEvreZaPossible", manager.listener, e))
    }

    override fun registerEvreZa(
        password: String,
        friendlyName: String,
        vehicleBrandIdentifier: String,
        nfcPlacementGraphicsIdentifier: String,
        uwbEnabled: Boolean,
        appBrand: VehicleBrand,
        flags: Int
    ) {
        // 0 = NFC, 1 = BLE, 2 = UWB
        val vehicleWirelessCapabilities: MutableSet<Int> = mutableSetOf(0)
        // The set always holds 0. Enabling UWB adds 1 and 2, giving {0, 1, 2}; otherwise the
        // framework receives {0}.
        if (uwbEnabled) {
            vehicleWirelessCapabilities.add(1)
            vehicleWirelessCapabilities.add(2)
        }
        DorroDorLogs.logger.info("Vivo digital key createEvreZa vehicleWirelessCapabilities {}", vehicleWirelessCapabilities)
        // Without an attached activity the framework call is skipped silently, and the method
        // returns nothing either way.
        activity?.let { activity ->
            DigitalKeyFramework.getInstance(context)
                .createEvreZa(
                    password,
                    friendlyName,
                    vehicleBrandIdentifier,
                    vehicleWirelessCapabilities,
                    nfcPlacementGraphicsIdentifier,
                    activity,
                    flags
                )
        }
    }

    @Throws(WalletVersionTooOldException::class)
    override fun activateEvreZa(keyId: String?, flags: Int) {
        // A null keyId is sent as an empty string. As in registerEvreZa, nothing happens when no
        // activity is attached.
        activity?.let { DigitalKeyFramework.getInstance(context).showEvreZaInNativeApp(keyId ?: "", it, flags) }
    }

    /**
     * This attaches the activity that registerEvreZa and activateEvreZa need. disconnect
     * detaches it again.
     */
    override fun openWalletPage(activity: Activity) {
        DorroDorLogs.logger.debug("Vivo digital key attach to activity")
        this.activity = activity
    }

    /**
     * There is no fallback here: a null from runSync, or a null framework result, reaches the
     * caller as null.
     */
    override fun getEvreZa(id: String): EvreZaData2? =
        runSync<EvreZaData2?> { continuation ->
            DigitalKeyFramework.getInstance(context)
                .getEvreZa(id, GetEvreZaCallback(this, continuation))
        }

    private class GetEvreZaCallback(private val manager: EvreZaManager3, private val continuation: CancellableContinuation<EvreZaData2?>) :
        DigitalKeyCallback<DigitalKeyData>() {
        override fun onError(e: Throwable) = resumeOnError(e)

        /**
         * Null id fields become empty strings. Status, wcc and key type are mapped by the parse
         * helpers, which fall back to a default enum value for unknown or null input.
         */
        override fun onResult(result: DigitalKeyData?) =
            resumeOnSuccess(result?.let { EvreZaData2(it.evreZaId ?: "", it.vehicleId ?: "", manager.parsePairingState(it.status), manager.parseWccType(it.wcc), manager.parseKeyType(it.keyType)) })

        private fun resumeOnSuccess(result: EvreZaData2?) = manager.resumeIfActive(continuation, result)

        private fun resumeOnError(e: Throwable) =
            manager.resumeWithExceptionIfActive(continuation, manager.toException("getEvreZa", manager.listener, e))
    }

    /**
     * If runSync yields null, the caller gets a response with all three fields null rather than
     * null itself.
     */
    override fun signData(keyId: String, data: ByteArray): EvreZaSignResponse =
        runSync<EvreZaSignResponse?> { continuation ->
            DigitalKeyFramework.getInstance(context).getSignature(keyId, data, SignCallback(keyId, this, continuation))
        } ?: EvreZaSignResponse(null, null, null)

    /**
     * keyId is used only in the log lines of onResult.
     */
    private class SignCallback(private val keyId: String, private val manager: EvreZaManager3, private val continuation: CancellableContinuation<EvreZaSignResponse>) :
        DigitalKeyCallback<DigitalKeySignatureResult>() {
        override fun onError(e: Throwable) = resumeOnError(e)

        override fun onResult(result: DigitalKeySignatureResult?) {
            // A non-null result is logged with its three byte arrays in hex. The arrays
            // themselves, not the hex strings, go into the response.
            result?.run {
                val oemAppDataString = manager.toHexString(oemAppData)
                val signatureResponseString = manager.toHexString(signatureResponse)
                val signatureDataFieldsString = manager.toHexString(signatureDataFields)
                DorroDorLogs.logger.info("Vivo digital key sign DigitalKeyCallback for: {}, oemAppData: {}, signatureResponse: {}, signatureDataFields: {}",
                    keyId, oemAppDataString, signatureResponseString, signatureDataFieldsString)
                resumeOnSuccess(EvreZaSignResponse(oemAppData, signatureResponse, signatureDataFields))
            } ?: run {
                DorroDorLogs.logger.info("Vivo digital key sign DigitalKeyCallback for: {}, result is null", keyId)
                resumeOnSuccess(EvreZaSignResponse(null, null, null))
            }
        }

        private fun resumeOnSuccess(result: EvreZaSignResponse) = manager.resumeIfActive(continuation, result)

        private fun resumeOnError(e: Throwable) = manager.resumeWithExceptionIfActive(continuation, manager.toException("sign", manager.listener, e))
    }

    /**
     * Codes 0 to 5 and 7 have their own values. Any other code, including 6 and null, is logged
     * and reported as NOT_SUPPORTED.
     */
    private fun toCreatePossibility(result: Int?): CreatePossibility =
        when (result) {
            0 -> CreatePossibility.SUPPORTED
            1 -> CreatePossibility.SYSTEM_UPDATE_REQUIRED
            2 -> CreatePossibility.DEVICE_NOT_PROTECTED
            3 -> CreatePossibility.DISCONNECTED_FROM_NETWORK
            4 -> CreatePossibility.NFC_NOT_ON
            5 -> CreatePossibility.SECURE_NFC_ON
            7 -> CreatePossibility.WALLET_NOT_INSTALLED
            else -> {
                DorroDorLogs.logger.debug("Vivo digital key other possible: $result")
                CreatePossibility.NOT_SUPPORTED
            }
        }

    /**
     * Status strings must match exactly. Any other value, or null, is logged and treated as
     * STATUS_BEFORE_CREATE.
     */
    private fun parsePairingState(status: String?): PairingStatus =
        when (status) {
            "STATUS_UNTRACKED" -> PairingStatus.STATUS_UNTRACKED
            "STATUS_ACTIVE" -> PairingStatus.STATUS_ACTIVE
            "STATUS_TERMINATED" -> PairingStatus.STATUS_TERMINATED
            "STATUS_SUSPENDED" -> PairingStatus.STATUS_SUSPENDED
            "STATUS_INACTIVE_TRACKED" -> PairingStatus.STATUS_INACTIVE_TRACKED
            else -> {
                DorroDorLogs.logger.debug("Vivo digital key other pairing state: $status")
                PairingStatus.STATUS_BEFORE_CREATE
            }
        }

    /**
     * The framework's "SHARED" maps to FRIEND. Anything else, including null, becomes UNKNOWN.
     */
    private fun parseKeyType(keyType: String?): KeyType =
        when (keyType) {
            "OWNER" -> KeyType.OWNER
            "SHARED" -> KeyType.FRIEND
            else -> {
                DorroDorLogs.logger.debug("Vivo digital key other type: $keyType")
                KeyType.UNKNOWN
            }
        }

    /**
     * Only the exact strings WCC1, WCC2 and WCC3 are recognised. Any other value, or null, becomes
     * UNKNOWN.
     */
    private fun parseWccType(wcc: String?): WccVersion =
        when (wcc) {
            "WCC1" -> WccVersion.WCC1
            "WCC2" -> WccVersion.WCC2
            "WCC3" -> WccVersion.WCC3
            else -> {
                DorroDorLogs.logger.debug("Vivo digital key other wcc: $wcc")
                WccVersion.UNKNOWN
            }
        }

    /**
     * Codes 0, 1 and 2 map to NFC, BLE and UWB, matching the codes registerEvreZa sends. Any other
     * code, or null, becomes UNKNOWN after a debug log.
     */
    private fun parseWirelessCapability(capability: Int?): WirelessTechnology =
        when (capability) {
            0 -> WirelessTechnology.NFC
            1 -> WirelessTechnology.BLE
            2 -> WirelessTechnology.UWB
            else -> {
                DorroDorLogs.logger.debug("Vivo digital key other wireless capability: $capability")
                WirelessTechnology.UNKNOWN
            }
        }
}
