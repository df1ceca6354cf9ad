/*
 * Adapts the EvreZaFramework digital key service to the app's EvreZaManager2 and PairingService
 * interfaces, turning its callback results into the app's return values and enums. Each query
 * method (availability, readiness, capabilities, key lookup, id listing, create possibility) wraps
 * one framework callback in runSync and converts the result. Failures in those queries are passed
 * to wrapError together with whichever FailureListener is set at that moment. Key creation and
 * showing a key need an activity attached through openWalletPage and cleared by disconnect.
 * Creation is asynchronous: its outcome goes to the PairingListener from setPairingListener,
 * posted on the main thread, and getOrCreate shares one instance.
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
import com.hihonor.cccapi.EvreZaCallback
import com.hihonor.cccapi.EvreZaData
import com.hihonor.cccapi.EvreZaFramework
import com.hihonor.cccapi.exception.UnspecifiedErrorException
import pairing.PairingError
import pairing.PairingErrorCode
import pairing.PairingListener
import pairing.PairingService

class HonorEvreZaManager(private val context: Context) : EvreZaHandler(), EvreZaManager2, PairingService {
    /**
     * Holds at most one failure listener, read when a query's error callback fires rather than
     * when the query starts, so a listener set in between is the one used.
     */
    private var listener: FailureListener? = null
    /**
     * Held between openWalletPage and disconnect. While it is null, registerEvreZa and
     * activateEvreZa return without calling the framework.
     */
    private var activity: Activity? = null

    companion object {
        /**
         * Volatile so that a thread reading the instance outside the lock sees a fully published
         * object.
         */
        @Volatile
        private var mInstance: HonorEvreZaManager? = null

        /** 使用单例模式进行创建 */
        fun getOrCreate(context: Context): HonorEvreZaManager {
            // Double-checked locking: the first check skips the lock once an instance exists, and
            // the second prevents two threads that both saw null from each building one. Only the
            // first caller's context is ever used; later contexts are ignored.
            return mInstance ?: synchronized(this) {
                mInstance ?: HonorEvreZaManager(context).also { mInstance = it }
            }
        }
    }

    /**
     * Builds a main-looper Handler on each call, so the action runs later on the main thread,
     * never inline in the calling callback.
     */
    private fun postOnMainThread(action: () -> Unit) =
        Handler(Looper.getMainLooper()).post {
            action()
        }


    /** Detaches the manager from the current activity.
     */
    override fun disconnect() {
        AccessProvider.access.debug("Honor detach from activity")
        // From here on, registerEvreZa and activateEvreZa do nothing until another
        // activity is attached.
        activity = null
    }

    /** Determines if UWB pairing is possible.
     *  @return true if the device supports both UWB and BLE, false otherwise
     *  or if the capabilities could not be read.
     */
    override fun isAvailable(): Boolean {
        // A null from runSync becomes false, so callers always get a Boolean.
        return runSync<Boolean> { continuation ->
            AccessProvider.access.debug("Honor isUwbPairingPossible: start")
            EvreZaFramework.getInstance(context).getWirelessCapabilities(object : EvreZaCallback<List<Int>>() {
                // Needs both codes present; extra codes do not matter. For example [0, 1, 2] gives
                // true, [0, 1] gives false, and a null list gives false.
                override fun onResult(devices: List<Int>?) {
                    AccessProvider.access.info("Honor isUwbPairingPossible:success->{}", devices)
                    // 2 = UWB, 1 = BLE
                    val isPossible: Boolean = if (devices != null) devices.containsAll(listOf(2, 1)) else false
                    AccessProvider.access.debug("Honor isUwbPairingPossible:success->isPossible:$isPossible")
                    resume(continuation, isPossible)
                }

                override fun onError(e: Throwable) {
                    AccessProvider.access.error("Honor isUwbPairingPossible:fail->{}==={}", e, e.message)
                    resumeWithException(continuation, wrapError("isUwbPairingPossible", listener, e))
                }
            })
        } ?: false
    }

    /** Attaches the manager to an activity, which is needed to create or show keys.
     *
     * @param activity The activity to attach to.
     */
    override fun openWalletPage(activity: Activity) {
        AccessProvider.access.debug("Honor attach to activity")
        this.activity = activity
    }

    /** Signing is not supported here.
     * @param keyId id of the digital key
     * @param data data to sign
     * @return An empty response.
     */
    override fun signData(keyId: String, data: ByteArray): EvreZaSignResponse {
        return EvreZaSignResponse(null, null, null)

    }

    @Throws(UnspecifiedErrorException::class)
    override fun activateEvreZa(evreZaID: String?, displayMode: Int) {
        AccessProvider.access.debug("Honor showEvreZaInNativeApp start:$evreZaID, $displayMode")
        // With no attached activity nothing is shown and no error is raised. A null id is passed
        // on as an empty string.
        activity?.let {
            EvreZaFramework.getInstance(context)
                    .showEvreZaInNativeApp(evreZaID ?: "", it, displayMode)
        }
    }

    override fun getEvreZa(id: String): EvreZaData2? {
        return runSync<EvreZaData2?> { continuation ->
            AccessProvider.access.debug("Honor getEvreZa start:$id")
            EvreZaFramework.getInstance(context).getEvreZa(id, object : EvreZaCallback<EvreZaData>() {
                override fun onResult(evreZaData: EvreZaData?) {
                    AccessProvider.access.info("Honor getEvreZa:success {}", evreZaData)
                    // A null result from the framework yields a null key. Null ids become empty
                    // strings, and unknown status, wcc or key type strings fall back to the
                    // defaults of the parse helpers below.
                    val uEvreZaData = evreZaData?.let {
                        EvreZaData2(
                            evreZaId = evreZaData.evreZaId ?: "",
                            vehicleId = evreZaData.vehicleId ?: "",
                            pairingStatus = parsePairingState(evreZaData.pairingStatus),
                            wcc = parseWcc(evreZaData.wcc),
                            keyType = parseKeyType(evreZaData.keyType)
                        )
                    }
                    AccessProvider.access.info("Honor getEvreZa:evreZaData {}", uEvreZaData)
                    resume(continuation, uEvreZaData)
                }

                override fun onError(e: Throwable) {
                    resumeWithException(continuation, wrapError("getEvreZa", listener, e))
                }
            })
        }
    }

    override fun getWirelessCapabilities(): List<WirelessTechnology> {
        return runSync<List<WirelessTechnology>> { continuation ->
            EvreZaFramework.getInstance(context).getWirelessCapabilities(object : EvreZaCallback<List<Int>>() {
                override fun onResult(devices: List<Int>?) {
                    AccessProvider.access.info("Honor getWirelessCapabilities:success {}", devices)
                    // Maps each code on its own, keeping order and duplicates. For example [0, 2,
                    // 9] becomes [NFC, UWB, UNKNOWN], and a null list becomes an empty one.
                    resume(continuation, (devices?:emptyList()).map{
                        parseWirelessCapability(it)
                    })
                }

                override fun onError(e: Throwable) {
                    AccessProvider.access.error("Honor getWirelessCapabilities:fail->{}==={}", e, e.message)
                    resumeWithException(continuation, wrapError("getWirelessCapabilities", listener, e))
                }
            })
        }?: emptyList()
    }

    /**
     * Reports whether the framework says the device supports the feature. A null answer, and a
     * null from runSync, both become false.
     */
    override fun isReady(): Boolean {
        return runSync<Boolean> { continuation ->
            AccessProvider.access.debug("Honor isSupportedByDevice:start")
            EvreZaFramework.getInstance(context).isSupportedByDevice(object : EvreZaCallback<Boolean>() {
                override fun onResult(result: Boolean?) {
                    AccessProvider.access.info("Honor isSupportByDevice:success {}", result)
                    resume(continuation, result ?: false)
                }

                override fun onError(e: Throwable) {
                    AccessProvider.access.error("Honor isSupportedByDevice:fail->{}==={}", e, e.message)
                    resumeWithException(continuation, wrapError("isSupportByDevice", listener, e))
                }
            })
        }?: false
    }

    override fun addFailureListener(listener: FailureListener) {
        // Replaces any previous listener instead of adding a second one.
        this.listener = listener
    }

    override fun isCreateEvreZaPossible(): CreatePossibility {
        // A null result is passed straight to parseSupportStatus, which maps it to NOT_SUPPORTED.
        // So this method returns a value without needing a fallback of its own.
        return parseSupportStatus(runSync<Int?> { continuation ->
            AccessProvider.access.debug("Honor isCreateEvreZaPossible:start")
            EvreZaFramework.getInstance(context).isCreateEvreZaPossible(object : EvreZaCallback<Int>() {
                override fun onResult(result: Int?) {
                    AccessProvider.access.info("Honor isCreateEvreZaPossible:success {}", result)
                    resume(continuation, result)
                }

                override fun onError(e: Throwable) {
                    AccessProvider.access.error("Honor isCreateEvreZaPossible:fail->{}==={}", e, e.message)
                    resumeWithException(continuation, wrapError("isCreateEvreZaPossible", listener, e))
                }
            })
        })
    }


    // Maps the Honor error code carried in the error message to a pairing error code
    private fun parsePairingError(errorCode: String?): PairingError {
        // The whole message must equal a code exactly. A message of "21009" gives NFC_OFF, while
        // "Error 21009" or a null message gives UNKNOWN_PAIRING_ERROR.
        return PairingError(
            when (errorCode) {
                "21001" -> PairingErrorCode.OWNER_PAIRING_ALREADY_IN_PROGRESS
                "21002" -> PairingErrorCode.VEHICLE_INCOMPATIBLE
                "21004" -> PairingErrorCode.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR
                "21008" -> PairingErrorCode.KEY_SERVER_UNREACHABLE
                "21009" -> PairingErrorCode.NFC_OFF
                "21010" -> PairingErrorCode.BLE_OFF
                "21011" -> PairingErrorCode.UWB_OFF
                else -> PairingErrorCode.UNKNOWN_PAIRING_ERROR
            }
        )
    }

    private fun parsePairingState(code: String?): PairingStatus {
        // Any status not listed, including null, is logged and reported as STATUS_BEFORE_CREATE.
        return when (code) {
            "STATUS_ACTIVE" -> PairingStatus.STATUS_ACTIVE
            "STATUS_TERMINATED" -> PairingStatus.STATUS_TERMINATED
            "STATUS_SUSPENDED" -> PairingStatus.STATUS_SUSPENDED
            "STATUS_UNTRACKED" -> PairingStatus.STATUS_UNTRACKED
            "STATUS_INACTIVE_TRACKED" -> PairingStatus.STATUS_INACTIVE_TRACKED

            else -> {
                AccessProvider.access.debug("Honor other pairing state: $code")
                PairingStatus.STATUS_BEFORE_CREATE
            }
        }
    }

    private fun parseWcc(code: String?): WccVersion {
        // A null or unlisted version is logged and mapped to UNKNOWN.
        return when (code) {
            "WCC1" -> WccVersion.WCC1
            "WCC2" -> WccVersion.WCC2
            "WCC3" -> WccVersion.WCC3
            else -> {
                AccessProvider.access.debug("Honor digital key other wcc: $code")
                WccVersion.UNKNOWN
            }
        }
    }

    private fun parseKeyType(keyType: String?): KeyType {
        // Matching is case sensitive, so "owner" maps to UNKNOWN just like null does.
        return when (keyType) {
            "OWNER" -> KeyType.OWNER
            "FRIEND" -> KeyType.FRIEND
            else -> {
                AccessProvider.access.debug("Honor digital key other type: $keyType")
                KeyType.UNKNOWN
            }
        }
    }

    private fun parseWirelessCapability(code:Int?):WirelessTechnology{
        // Uses the same numbering that registerEvreZa uses when it builds the vehicle capability
        // set.
        return when(code){
            0-> WirelessTechnology.NFC
            1-> WirelessTechnology.BLE
            2-> WirelessTechnology.UWB
            else->
                WirelessTechnology.UNKNOWN.apply{
                    AccessProvider.access.debug("Honor digital key other wireless capability: $code")
                }
        }
    }

    private fun parseSupportStatus(code:Int?):CreatePossibility{
        // Codes without a mapping fall through to NOT_SUPPORTED, as does null. For example, 2 and
        // 6 both give NOT_SUPPORTED.
        return when(code){
            0-> CreatePossibility.SUPPORTED
            1-> CreatePossibility.SYSTEM_UPDATE_REQUIRED
            3-> CreatePossibility.DISCONNECTED_FROM_NETWORK
            4-> CreatePossibility.NFC_NOT_ON
            5-> CreatePossibility.SECURE_NFC_ON
            7-> CreatePossibility.WALLET_NOT_INSTALLED
            else-> CreatePossibility.NOT_SUPPORTED .apply{
                AccessProvider.access.debug("Honor other firmware code: $code")
            }
        }
    }

    override fun registerEvreZa(
        password: String,
        friendlyName: String,
        vehicleBrandIdentifier: String,
        nfcPlacementGraphicsIdentifier: String,
        hasUWB: Boolean,
        appBrand: VehicleBrand,
        appId: Int
    ) {
        // Always includes 0, and hasUWB adds 1 and 2. With hasUWB true the set is {0, 1, 2}, and
        // with it false the set is {0}. Codes follow parseWirelessCapability's numbering.
        val vehicleWirelessCapabilities = mutableSetOf(0)
        if(hasUWB){
            vehicleWirelessCapabilities.add(1)
            vehicleWirelessCapabilities.add(2)
        }
        AccessProvider.access.error(
            "honor digital key createEvreZa vehicleWirelessCapabilities {} nfcPlacementGraphicsIdentifier {}",
            vehicleWirelessCapabilities,
            nfcPlacementGraphicsIdentifier
        )
        // Without an attached activity the method returns silently, and no pairing callback is
        // ever sent.
        if (activity != null) {
            // Fall back to the default placement graphic when none is given
            val placementIdentifier = if (nfcPlacementGraphicsIdentifier.isEmpty())
                "000200000001"
            else
                nfcPlacementGraphicsIdentifier
            AccessProvider.access.debug("honor createEvreZa:start")
            EvreZaFramework.getInstance(context)
                .createEvreZa(
                    password,
                    friendlyName,
                    vehicleBrandIdentifier,
                    vehicleWirelessCapabilities,
                    placementIdentifier,
                    object : EvreZaCallback<EvreZaData>() {
                        override fun onResult(evreZa: EvreZaData?) {
                            AccessProvider.access.info("Honor createEvreZa:success {}", evreZa)
                            // Expects a non-null key with a non-null evreZaId and vehicleId. A
                            // null throws here, before anything is posted to the listener.
                            val evreZaId = evreZa!!.evreZaId
                            val vehicleId = evreZa.vehicleId
                            // The key is converted with the same parse helpers as getEvreZa, but
                            // here the ids must be present instead of defaulting to empty strings.
                            val pairingState = parsePairingState(evreZa.pairingStatus)
                            val wcc = parseWcc(evreZa.wcc)
                            val keyType = parseKeyType(evreZa.keyType)
                            AccessProvider.access.warn("Honor createEvreZa:EvreZaData :{}==={}=={}=={}=={}", evreZaId, vehicleId, pairingState, wcc, keyType)
                            val uEvreZaData = EvreZaData2(
                                evreZaId = evreZaId!!,
                                vehicleId = vehicleId!!,
                                pairingStatus = pairingState,
                                wcc = wcc,
                                keyType = keyType
                            )
                            AccessProvider.access.info("Honor createEvreZa:evreZaData {}", uEvreZaData)
                            // The listener is read when the posted action runs on the main thread,
                            // not when the framework calls back. With no listener set, the result
                            // is only logged.
                            postOnMainThread {
                                pairingListener?.let {
                                    it.onPairingSuccess(uEvreZaData)
                                } ?: AccessProvider.access.debug("Honor createEvreZa:pairingResultListener is null")
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            AccessProvider.access.error("Honor createEvreZa:fail->before:{}==={}", throwable, throwable.message)
                            // The framework's error message is used as the code, so only a message
                            // that is exactly one of the known codes gives a specific pairing
                            // error.
                            val pairingError = parsePairingError(throwable.message)
                            AccessProvider.access.debug("Honor createEvreZa:fail->after:$pairingError")
                            // Like the success path, this posts to the main thread and drops the
                            // error, logging it, if no pairing listener is set then.
                            postOnMainThread {
                                pairingListener?.let {
                                    it.onPairingError(pairingError)
                                } ?: AccessProvider.access.debug("Honor createEvreZa: pairingResultListener is null")
                            }
                        }
                    }
                )
        }

    }

    /**
     * Receives the result of registerEvreZa. Setting it again replaces the previous listener.
     */
    private var pairingListener: PairingListener? = null

    override fun setPairingListener(listener: PairingListener) {
        pairingListener = listener
    }

    override fun listEvreZaIds(): List<String> {
        return runSync<List<String>> { continuation ->
            AccessProvider.access.debug("Honor listEvreZaIds:start")
            EvreZaFramework.getInstance(context).listEvreZaIds(object : EvreZaCallback<List<String>>() {
                override fun onResult(digitalKeys: List<String>?) {
                    AccessProvider.access.info("Honor listEvreZaIds:success {}", digitalKeys)
                    // A null list from the framework and a null from runSync both give an empty
                    // list, so callers never get null.
                    resume(continuation, digitalKeys ?: emptyList())
                }

                override fun onError(e: Throwable) {
                    AccessProvider.access.error("Honor listEvreZaIds:fail->{}==={}", e, e.message)
                    resumeWithException(continuation, wrapError("listEvreZaIds", listener, e))
                }
            })
        } ?: emptyList()
    }

}
