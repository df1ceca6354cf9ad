/*
 * Connects the app's digital key interfaces to the platform key framework's EvreZaManager, which
 * answers each request through an EvreZaCallback. The query methods wrap that callback in runSync.
 * On success, onResult resumes the continuation with a converted value. On failure, onError
 * resumes it with an exception built by toException from an operation label, the current failure
 * listener and the cause, and most queries replace a null result with a fallback. registerEvreZa
 * reports its outcome later instead, posting onPairingSuccess or onPairingError to the main
 * thread. Framework strings and integers become the app's enums through the private parse helpers,
 * toSupportStatus and mapError, each with a default for values it does not know.
 */
package app.dalrivo

import access.AccessProvider
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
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
import app.solrivo.ErrorCode
import kotlinx.coroutines.CancellableContinuation as n_2
import org.solrafen.android.evreza.framework.sdk.BMWEvreZaData
import org.solrafen.android.evreza.framework.sdk.EvreZaCallback
import org.solrafen.android.evreza.framework.sdk.EvreZaManager
import org.solrafen.android.evreza.framework.sdk.EvreZaSignatureResult
import pairing.PairingError
import pairing.PairingErrorCode
import pairing.PairingListener
import pairing.PairingService
import java.util.Locale

/**
 * Implementation of [EvreZaManager2] and [PairingService] that interacts with the Samsung digital key framework.
 * A shared instance is available via [getInstance].
 */
class SamsungEvreZaService(
    private val context: Context
) : EvreZaHandler(), EvreZaManager2, PairingService {

    /**
     * Set by openWalletPage and cleared by disconnect. The only read is the null check in
     * registerEvreZa, and the activity itself is never handed to the framework.
     */
    private var activity: Activity? = null
    /**
     * Only one failure listener is held, and each addFailureListener call replaces the previous
     * one. Its current value is passed to toException on every runSync error path.
     */
    private var listener: FailureListener? = null

    /**
     * Receives registerEvreZa outcomes on the main thread. setPairingListener replaces it, and
     * while it is null an outcome is only logged.
     */
    private var pairingListener: PairingListener? = null

    /**
     * The stored activity is the only thing that lets registerEvreZa proceed; disconnect
     * clears it again.
     */
    override fun openWalletPage(activity: Activity) {
        AccessProvider.getAccess().debug("Samsung attach to activity")
        this.activity = activity
    }

    /**
     * Checks whether UWB pairing is possible on this device.
     */
    override fun isAvailable(): Boolean = runSync { cont: n_2<Boolean?> ->
        AccessProvider.getAccess().debug("Samsung isUwbPairingPossible: start")
        // Same framework query as getWirelessCapabilities, reduced to a single yes or no. If
        // runSync yields null, the method answers false.
        EvreZaManager.getInstance(context).getWirelessCapabilities(object :
            EvreZaCallback<List<Int>>() {
            // Both codes must be present, in any order and with or without extras. For example,
            // [1, 2, 3] gives true, while [1, 3] and an empty list both give false.
            override fun onResult(capabilities: List<Int>) {
                AccessProvider.getAccess().info("Samsung isUwbPairingPossible:success->{}", capabilities)
                // UWB is possible if the capabilities are at least NFC and UWB
                val isPossible = capabilities.containsAll(listOf(1, 2))
                AccessProvider.getAccess().debug("Samsung isUwbPairingPossible:success->isPossible:$isPossible")
                cont.resumeIfActive(isPossible)
            }

            override fun onError(throwable: Throwable) {
                AccessProvider.getAccess().debug("Samsung isUwbPairingPossible:fail->{}==={}", throwable, throwable.message)
                cont.resumeWithExceptionIfActive(toException("isUwbPairingPossible", listener, throwable))
            }
        })
    } ?: false

    /**
     * Asks whether the device supports digital keys at all. A null from runSync becomes false
     * rather than an exception.
     */
    override fun isReady(): Boolean = runSync { cont: n_2<Boolean?> ->
        AccessProvider.getAccess().debug("Samsung isSupportedByDevice:start")
        EvreZaManager.getInstance(context).isSupportedByDevice(object :
            EvreZaCallback<Boolean>() {
            override fun onResult(isSupported: Boolean) {
                AccessProvider.getAccess().debug("Samsung isSupportedByDevice:success->$isSupported")
                cont.resumeIfActive(isSupported)
            }

            override fun onError(throwable: Throwable) {
                AccessProvider.getAccess().debug("Samsung isSupportedByDevice:fail->{}==={}", throwable, throwable.message)
                cont.resumeWithExceptionIfActive(toException("isSupportByDevice", listener, throwable))
            }
        })
    } ?: false

    /**
     * The framework answers with a status code that toSupportStatus converts. If runSync yields
     * null, that null reaches toSupportStatus and ends as NOT_SUPPORTED.
     */
    override fun isCreateEvreZaPossible(): CreatePossibility {
        return toSupportStatus(
            runSync { cont: n_2<Int?> ->
                AccessProvider.getAccess().debug("Samsung isCreateEvreZaPossible:start")
                EvreZaManager.getInstance(context).isCreateEvreZaPossible(object :
                    EvreZaCallback<Int>() {
                    override fun onResult(status: Int) {
                        AccessProvider.getAccess().debug("Samsung isCreateEvreZaPossible:success->$status")
                        cont.resumeIfActive(status)
                    }

                    override fun onError(throwable: Throwable) {
                        AccessProvider.getAccess().debug("Samsung isCreateEvreZaPossible:fail->{}==={}", throwable, throwable.message)
                        cont.resumeWithExceptionIfActive(toException("isCreateEvreZaPossible", listener, throwable))
                    }
                })
            }
        )
    }

    override fun setPairingListener(listener: PairingListener) {
        this.pairingListener = listener
    }

    override fun addFailureListener(listener: FailureListener) {
        this.listener = listener
    }

    /**
     * Returns the framework's key ids as received, without the upper-casing that getEvreZa
     * applies. A null result becomes an empty list.
     */
    override fun listEvreZaIds(): List<String> = runSync { cont: n_2<List<String>?> ->
        AccessProvider.getAccess().debug("Samsung listEvreZaIds:start")
        EvreZaManager.getInstance(context).listEvreZaIds(object :
            EvreZaCallback<List<String>>() {
            override fun onResult(keys: List<String>) {
                AccessProvider.getAccess().info("Samsung listEvreZaIds:success->{}", keys)
                cont.resumeIfActive(keys)
            }

            override fun onError(throwable: Throwable) {
                AccessProvider.getAccess().debug("Samsung listEvreZaIds:fail->{}==={}", throwable, throwable.message)
                cont.resumeWithExceptionIfActive(toException("listEvreZaIds", listener, throwable))
            }
        })
    } ?: emptyList()

    /**
     * Starts key creation and returns at once, and the outcome arrives later through the pairing
     * listener. Capabilities are sent as codes: uwbSupported false gives {1}, and true gives {1,
     * 2}.
     */
    override fun registerEvreZa(password: String, friendlyName: String, vehicleBrandIdentifier: String,
                                    nfcPlacementGraphicsIdentifier: String, uwbSupported: Boolean, appBrand: VehicleBrand, kfcVersion: Int) {
        // 1 = NFC, 2 = UWB
        val vehicleWirelessCapabilities = mutableSetOf(1)
        if (uwbSupported) {
            vehicleWirelessCapabilities.add(2)
        }

        AccessProvider.getAccess().info("Samsung createEvreZa:vehicleWirelessCapabilities {}", vehicleWirelessCapabilities)
        // Without an attached activity the method returns silently. No framework call is made and
        // neither listener hears anything, so openWalletPage must come first.
        if (activity == null) {
            return
        } else {
            AccessProvider.getAccess().debug("Samsung createEvreZa:start")
            EvreZaManager.getInstance(context).createEvreZa(password,
                friendlyName,
                vehicleBrandIdentifier,

                vehicleWirelessCapabilities,
                nfcPlacementGraphicsIdentifier,

                object : EvreZaCallback<BMWEvreZaData>() {

                    // Status, WCC version and key type go through the same parse helpers as in
                    // getEvreZa. Unknown values therefore become STATUS_BEFORE_CREATE,
                    // WccVersion.UNKNOWN and KeyType.UNKNOWN.
                    override fun onResult(result: BMWEvreZaData) {
                        AccessProvider.getAccess().info("Samsung createEvreZa:success->before:{}", result)
                        val evreZaData = EvreZaData2(
                            result.evreZaId,
                            result.vehicleId,
                            parsePairingState(result.status),
                            parseWccType(result.evreZaSupportedWcc),
                            parseKeyType(result.keyType))
                        AccessProvider.getAccess().info("Samsung createEvreZa:success->after:{}", evreZaData)
                        // Delivery is posted to the main looper, so the listener runs on the main
                        // thread. pairingListener is read when the posted block runs, so a
                        // listener set in between still receives the result.
                        postOnMainLooper {
                            pairingListener?.onPairingSuccess(evreZaData) ?: AccessProvider.getAccess().debug("Samsung createEvreZa:pairingResultListener is null")
                        }
                    }

                    override fun onError(e: Throwable) {
                        AccessProvider.getAccess().info("Samsung createEvreZa:fail->before:{}==={}", e, e.message)
                        // The exception message is read as an error code string, and a missing
                        // message is treated as "0". mapError then narrows the code, for example
                        // ERR_NFC_UNAVAILABLE becomes NFC_OFF, and a code without a branch becomes
                        // UNKNOWN_PAIRING_ERROR.
                        val pairingError = ErrorCode.fromCode(e.message ?: "0").mapError()
                        AccessProvider.getAccess().debug("Samsung createEvreZa:fail->after:$pairingError")
                        postOnMainLooper {
                            pairingListener?.onPairingError(pairingError) ?: AccessProvider.getAccess().debug("Samsung createEvreZa: pairingResultListener is null")
                        }
                    }
                }
            )
        }
    }

    /**
     * Only forgets the activity. Both listeners stay registered, and this method cancels no
     * request already handed to the framework.
     */
    override fun disconnect() {
        AccessProvider.getAccess().debug("Samsung detach from activity")
        activity = null
    }

    /**
     * Shows a digital key in the wallet app.
     *
     * @param evreZaId id of the digital key to be shown
     */
    override fun activateEvreZa(evreZaId: String?, kfcVersion: Int) {
        // A null id is ignored without logging. The framework's answer and any error are only
        // logged, so the caller learns nothing of the outcome and toException is not involved.
        if (evreZaId != null) {
            AccessProvider.getAccess().debug("Samsung showEvreZaInNativeApp:start->$evreZaId")
            EvreZaManager.getInstance(context).showEvreZaInNativeApp(evreZaId,
                object : EvreZaCallback<Boolean>() {
                    override fun onResult(boolean: Boolean) {
                        AccessProvider.getAccess().debug("Samsung showEvreZaInNativeApp:success->$boolean")
                    }

                    override fun onError(throwable: Throwable) {
                        AccessProvider.getAccess().debug("Samsung showEvreZaInNativeApp:fail->{}==={}", throwable, throwable.message)
                    }
                })
        }
    }
    /**
     * The three byte arrays from the framework go into EvreZaSignResponse in the same order:
     * oemAppData, signatureResponse, signatureDataFields. When runSync yields null, the method
     * returns a response with all three fields null instead of null.
     */
    override fun signData(keyId: String, data: ByteArray): EvreZaSignResponse {
        return runSync { cont: n_2<EvreZaSignResponse?> ->
            EvreZaManager.getInstance(context)
                .getSignature(
                    keyId,
                    data,
                    object : EvreZaCallback<EvreZaSignatureResult>() {
                        override fun onResult(result: EvreZaSignatureResult) {
                            AccessProvider.getAccess().info("Samsung digital key sign EvreZaCallback for: {}, " +
                                    "oemAppData: {}, signatureResponse: {}, signatureDataFields: {}",
                                keyId,
                                result.oemAppData.toHexString(),
                                result.signatureResponse.toHexString(),
                                result.signatureDataFields.toHexString()
                            )
                            val signResponse = EvreZaSignResponse(
                                result.oemAppData,
                                result.signatureResponse,
                                result.signatureDataFields
                            )
                            cont.resumeIfActive(signResponse)
                        }

                        override fun onError(throwable: Throwable) {
                            cont.resumeWithExceptionIfActive(toException("sign", listener, throwable))
                        }
                    })
        } ?: EvreZaSignResponse(null, null, null)
    }

    override fun getEvreZa(id: String): EvreZaData2? {
        // Unlike the other queries this one has no fallback. A null from runSync therefore reaches
        // the caller as a null return value, which the nullable return type allows.
        return runSync { cont: n_2<EvreZaData2> ->
            AccessProvider.getAccess().debug("Samsung getEvreZa start:$id")
            EvreZaManager.getInstance(context)
                .getEvreZa(id, object : EvreZaCallback<BMWEvreZaData>() {
                    override fun onResult(result: BMWEvreZaData) {
                        AccessProvider.getAccess().info("Samsung getEvreZa:success->before:{}", result)
                        // Both ids are upper-cased with Locale.ROOT, so the result does not depend
                        // on the device language. registerEvreZa passes the framework ids to
                        // onPairingSuccess in their original case.
                        val evreZaData = EvreZaData2(
                            result.evreZaId.uppercase(Locale.ROOT),
                            result.vehicleId.uppercase(Locale.ROOT),
                            parsePairingState(result.status),
                            parseWccType(result.evreZaSupportedWcc),
                            parseKeyType(result.keyType))
                        AccessProvider.getAccess().info("Samsung getEvreZa:success->before:{}", evreZaData)
                        cont.resumeIfActive(evreZaData)
                    }

                    override fun onError(throwable: Throwable) {
                        AccessProvider.getAccess().debug("Samsung getEvreZa:fail->{}==={}", throwable, throwable.message)
                        cont.resumeWithExceptionIfActive(toException("getEvreZa", listener, throwable))
                    }
                })
        }
    }

    /**
     * Each code is mapped on its own, keeping order and duplicates, so [1, 2, 5] becomes [NFC,
     * UWB, UNKNOWN]. A null from runSync gives an empty list.
     */
    override fun getWirelessCapabilities(): List<WirelessTechnology> {
        return runSync { cont: n_2<List<WirelessTechnology>?> ->
            EvreZaManager.getInstance(context).getWirelessCapabilities(object : EvreZaCallback<List<Int>>() {
                override fun onResult(result: List<Int>) {
                    cont.resumeIfActive(result.map { parseWirelessCapability(it) })
                }

                override fun onError(throwable: Throwable) {
                    AccessProvider.getAccess().debug("Samsung getWirelessCapabilities:fail->{}==={}", throwable, throwable.message)
                    cont.resumeWithExceptionIfActive(toException("getWirelessCapabilities", listener, throwable))
                }
            })
        } ?: emptyList()
    }

    /**
     * Matches the framework's status strings exactly and case-sensitively. Null, "active" or any
     * other value is logged and yields STATUS_BEFORE_CREATE.
     */
    private fun parsePairingState(pairingStatus: String?): PairingStatus {
        return when (pairingStatus) {
            "UNTRACKED" -> PairingStatus.STATUS_UNTRACKED
            "TERMINATED" -> PairingStatus.STATUS_TERMINATED
            "TRACKED_INACTIVE" -> PairingStatus.STATUS_INACTIVE_TRACKED
            "SUSPENDED" -> PairingStatus.STATUS_SUSPENDED
            "ACTIVE" -> PairingStatus.STATUS_ACTIVE
            else -> {
                AccessProvider.getAccess().debug("Samsung other pairing state: $pairingStatus")
                PairingStatus.STATUS_BEFORE_CREATE
            }
        }
    }

    /**
     * Only the exact strings OWNR and FRND are recognised. Anything else, null included, is logged
     * and mapped to KeyType.UNKNOWN.
     */
    private fun parseKeyType(keyType: String?): KeyType {
        return when {
            keyType == "OWNR" -> KeyType.OWNER
            keyType == "FRND" -> KeyType.FRIEND
            else -> {
                AccessProvider.getAccess().debug("Samsung digital key other type: $keyType")
                KeyType.UNKNOWN
            }
        }
    }

    /**
     * Maps 1 to 3 onto the WCC versions. A value such as 4, or null, is logged and becomes
     * WccVersion.UNKNOWN.
     */
    private fun parseWccType(wcc: Int?): WccVersion {
        return when (wcc) {
            1 -> WccVersion.WCC1
            2 -> WccVersion.WCC2
            3 -> WccVersion.WCC3
            else -> {
                AccessProvider.getAccess().debug("Samsung digital key other wcc: $wcc")
                WccVersion.UNKNOWN
            }
        }
    }

    /**
     * Codes 1 and 2 match those registerEvreZa sends for NFC and UWB, and 3 adds BLE. Every other
     * value, null included, becomes UNKNOWN after a log line.
     */
    private fun parseWirelessCapability(capability: Int?): WirelessTechnology {
        return when (capability) {
            1 -> WirelessTechnology.NFC
            2 -> WirelessTechnology.UWB
            3 -> WirelessTechnology.BLE
            else -> {
                AccessProvider.getAccess().debug("Samsung digital key other wireless capability: $capability")
                WirelessTechnology.UNKNOWN
            }
        }
    }

    /**
     * Each call creates a new Handler bound to the main looper. The Boolean from post reports
     * whether the block was queued, and the callers in registerEvreZa ignore it.
     */
    private fun postOnMainLooper(method: () -> Unit): Boolean {
        return Handler(Looper.getMainLooper()).post { method() }
    }

    /**
     * Generic error handling for pairing workflow
     *
     * @receiver the [ErrorCode]
     * @return the converted [PairingError]
     */
    fun ErrorCode.mapError(): PairingError {
        // Two branches, operation not supported and hardware not supported, both give
        // VEHICLE_INCOMPATIBLE, so the resulting PairingError cannot tell them apart. Every
        // ErrorCode without a branch becomes UNKNOWN_PAIRING_ERROR.
        return PairingError(
            when (this) {
                ErrorCode.ERROR_OP_NOT_SUPPORTED -> PairingErrorCode.VEHICLE_INCOMPATIBLE
                ErrorCode.ERROR_OP_INTERRUPTED -> PairingErrorCode.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR
                ErrorCode.ERROR_CCC_SERVER_UNREACHABLE -> PairingErrorCode.KEY_SERVER_UNREACHABLE
                ErrorCode.ERROR_CCC_SAME_USER_AS_OWNER_DEVICE -> PairingErrorCode.OWNER_PAIRING_ALREADY_IN_PROGRESS
                ErrorCode.ERR_HW_NOT_SUPPORTED -> PairingErrorCode.VEHICLE_INCOMPATIBLE
                ErrorCode.ERR_NFC_UNAVAILABLE -> PairingErrorCode.NFC_OFF
                ErrorCode.ERR_UWB_UNAVAILABLE -> PairingErrorCode.UWB_OFF
                ErrorCode.ERR_BLE_UNAVAILABLE -> PairingErrorCode.BLE_OFF
                else -> PairingErrorCode.UNKNOWN_PAIRING_ERROR
            }
        )
    }

    /**
     * Codes 0 to 9 map one to one. Null, negative or larger codes are logged and return
     * NOT_SUPPORTED, the same as code 6, so callers cannot tell an unknown code from an explicit
     * one.
     */
    private fun toSupportStatus(code: Int?): CreatePossibility {
        return when (code) {
            0 -> CreatePossibility.SUPPORTED
            1 -> CreatePossibility.SYSTEM_UPDATE_REQUIRED
            2 -> CreatePossibility.DEVICE_NOT_PROTECTED
            3 -> CreatePossibility.DISCONNECTED_FROM_NETWORK
            4 -> CreatePossibility.NFC_NOT_ON
            5 -> CreatePossibility.SECURE_NFC_ON
            6 -> CreatePossibility.NOT_SUPPORTED
            7 -> CreatePossibility.DKF_UPDATE_REQUIRED
            8 -> CreatePossibility.WALLET_UPDATE_REQUIRED
            9 -> CreatePossibility.WALLET_NOT_INSTALLED
            else -> {
                AccessProvider.getAccess().debug("Samsung other firmware code: $code")
                CreatePossibility.NOT_SUPPORTED
            }
        }
    }

    companion object {
        /**
         * Volatile, so a thread that skips the synchronized block still sees a fully published
         * instance.
         */
        @Volatile
        private var instance: SamsungEvreZaService? = null

        /**
         * Singleton access. The context passed on the first call is kept by the instance.
         */
        fun getInstance(context: Context): SamsungEvreZaService {
            // The unlocked read serves the common case, and the second read inside the lock stops
            // two threads that both saw null from creating two instances. Later calls get the
            // existing instance whatever context they pass.
            return instance ?: synchronized(this) {
                instance ?: SamsungEvreZaService(context).also { instance = it }
            }
        }
    }
}
