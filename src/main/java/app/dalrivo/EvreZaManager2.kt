/*
 * Adapts an asynchronous, callback-based digital key service to the synchronous EvreZaManager2Api
 * interface. Each query wraps one service call in runSync and completes its continuation either
 * with the callback's result or with an exception built by toException from an operation label and
 * the current FailureListener. Raw integer and string codes from the service are turned into model
 * enums by the private extension functions at the end. activateEvreZa and registerEvreZa use the
 * Activity stored by openWalletPage, and disconnect clears it. One shared instance is handed out
 * by the companion's getInstance.
 */
package app.dalrivo

import android.app.Activity
import android.content.Context
import app.evreza.model.CreatePossibility
import app.evreza.model.EvreZaData2
import app.evreza.model.EvreZaHandler
import app.evreza.model.FailureListener
import app.evreza.model.KeyType
import app.evreza.model.PairingStatus
import app.evreza.model.VehicleBrand
import app.evreza.model.WccVersion
import app.evreza.model.WirelessTechnology
import app.evreza.model.EvreZaManager2 as EvreZaManager2Api
import elrolix.EvreZaManager2 as EvreZaManager2Service
import elrolix.ResultCallback
import dorrodor.DorroDorLogs
import org.solrafen.android.ccc.evreza.EvreZaData

class EvreZaManager2(private val context: Context) : EvreZaHandler(), EvreZaManager2Api {

    /**
     * Set by openWalletPage and cleared by disconnect; while null, activateEvreZa and
     * registerEvreZa do nothing.
     */
    private var activity: Activity? = null
    /**
     * Holds a single listener: each addFailureListener call replaces the previous one, and
     * whatever is set at the moment of an error is passed to toException.
     */
    private var listener: FailureListener? = null

    override fun listEvreZaIds(): List<String> {
        // A null result from runSync and a null list from the service both end up as an empty
        // list, so callers never get null.
        return runSync<List<String>> { cont ->
            EvreZaManager2Service.getInstance(context)
                .listEvreZaIds(object : ResultCallback<List<String>?>() {
                    override fun onResult(evreZaIds: List<String>?) {
                        cont.resumeIfActive(evreZaIds ?: emptyList())
                    }

                    override fun onError(e: Throwable) {
                        cont.resumeWithExceptionIfActive(toException("listEvreZaIds", listener, e))
                    }
                })
        } ?: emptyList()
    }

    override fun getEvreZa(id: String): EvreZaData2? {
        return runSync<EvreZaData2?> { cont ->
            EvreZaManager2Service.getInstance(context)
                .getEvreZa(id, object : ResultCallback<EvreZaData?>() {
                    override fun onResult(evreZaData: EvreZaData?) {
                        // A null record from the service gives a null result. A missing id or name
                        // becomes an empty string, and unrecognised status, WCC or key-type
                        // strings fall back to the default values of the helpers below.
                        val data = evreZaData?.let {
                            EvreZaData2(
                                evreZaId = it.id ?: "",
                                vehicleId = it.name ?: "",
                                pairingStatus = it.pairingState.toPairingState(),
                                wcc = it.wccVersion.toWccType(),
                                keyType = it.keyType.toOwnerType()
                            )
                        }
                        cont.resumeIfActive(data)
                    }

                    override fun onError(e: Throwable) {
                        cont.resumeWithExceptionIfActive(toException("getEvreZa", listener, e))
                    }
                })
        }
    }

    override fun activateEvreZa(evreZaId: String?, requestCode: Int) {
        // Does nothing, with no error and no log, when the id is null or no Activity is attached.
        if (evreZaId != null) {
            activity?.let { activity ->
                EvreZaManager2Service.getInstance(context).showEvreZaInNativeApp(evreZaId, activity, requestCode)
            }
        }
    }

    override fun disconnect() {
        DorroDorLogs.logger.debug("Oppo digital key detach from activity")
        // After this, activateEvreZa and registerEvreZa are no-ops until openWalletPage attaches
        // an Activity again.
        activity = null
    }

    override fun openWalletPage(activity: Activity) {
        DorroDorLogs.logger.debug("Oppo digital key attach to activity")
        this.activity = activity
    }

    override fun isCreateEvreZaPossible(): CreatePossibility {
        // The status stays nullable here, because toCreateStatus sends null to its else branch,
        // which gives NOT_SUPPORTED.
        val status = runSync<Int?> { cont ->
            EvreZaManager2Service.getInstance(context)
                .isCreateEvreZaPossible(object : ResultCallback<Int?>() {
                    override fun onResult(status: Int?) {
                        cont.resumeIfActive(status)
                    }

                    override fun onError(e: Throwable) {
                        cont.resumeWithExceptionIfActive(toException("isCreateEvreZaPossible", listener, e))
                    }
                })

        }
        // For example, a status of 0 gives SUPPORTED, while 6 or null gives NOT_SUPPORTED and is
        // logged.
        return status.toCreateStatus()
    }

    override fun isReady(): Boolean {
        // A null answer from the service, or a null result from runSync, is reported as not ready.
        return runSync<Boolean> { cont ->
            EvreZaManager2Service.getInstance(context)
                .isSupportedByDevice(object : ResultCallback<Boolean?>() {
                    override fun onResult(r: Boolean?) {
                        cont.resumeIfActive(r ?: false)
                    }

                    override fun onError(e: Throwable) {
                        cont.resumeWithExceptionIfActive(toException("isSupportByDevice", listener, e))
                    }
                })
        } ?: false
    }

    override fun isAvailable(): Boolean {
        return runSync<Boolean> { cont ->
            EvreZaManager2Service.getInstance(context)
                .getWirelessCapabilities(object : ResultCallback<List<Int>?>() {
                    override fun onResult(r: List<Int>?) {
                        // 2: UWB, 1: BLE
                        cont.resumeIfActive(r?.containsAll(listOf(2, 1)) ?: false)
                    }

                    override fun onError(e: Throwable) {
                        cont.resumeWithExceptionIfActive(toException("isUwbPairingPossible", listener, e))
                    }
                })
        } ?: false
    }

    override fun getWirelessCapabilities(): List<WirelessTechnology> {
        return runSync<List<WirelessTechnology>> { cont ->
            EvreZaManager2Service.getInstance(context)
                .getWirelessCapabilities(object : ResultCallback<List<Int>?>() {
                    override fun onResult(r: List<Int>?) {
                        cont.resumeIfActive(
                            (r ?: emptyList<Int>()).map { it.toWirelessCapability() })
                    }

                    override fun onError(e: Throwable) {
                        cont.resumeWithExceptionIfActive(toException("getWirelessCapabilities", listener, e))
                    }
                })
        } ?: emptyList()
    }

    override fun registerEvreZa(
        password: String,
        friendlyName: String,
        vehicleBrandIdentifier: String,
        nfcPlacementGraphicsIdentifier: String,
        supportsUwb: Boolean,
        appBrand: VehicleBrand,
        requestCode: Int
    ) {
        // 0: NFC, 1: BLE, 2: UWB
        val vehicleWirelessCapabilities = mutableSetOf(0)
        if (supportsUwb) {
            vehicleWirelessCapabilities.add(1)
            vehicleWirelessCapabilities.add(2)
        }
        DorroDorLogs.logger.debug("Oppo digital key createEvreZa vehicleWirelessCapabilities $vehicleWirelessCapabilities")
        // With no attached Activity, the creation request is silently skipped, and the caller gets
        // no callback or exception.
        activity?.let { activity ->
            EvreZaManager2Service.getInstance(context)
                .createEvreZa(
                    password, friendlyName, vehicleBrandIdentifier, vehicleWirelessCapabilities, nfcPlacementGraphicsIdentifier, activity, requestCode)
        }
    }

    override fun addFailureListener(listener: FailureListener) {
        this.listener = listener
    }

    /**
     * Result: 0: Supported, 1: System update required, 2: Device not protected, 3: Disconnected from network, 4: NFC not on, 5: Secure NFC on, 7: Digital key wallet app not installed
     */
    private fun Int?.toCreateStatus(): CreatePossibility {
        // Code 6 has no branch of its own, so it falls into the else case together with null and
        // any other value.
        return when(this) {
            0 -> CreatePossibility.SUPPORTED
            1 -> CreatePossibility.SYSTEM_UPDATE_REQUIRED
            2 -> CreatePossibility.DEVICE_NOT_PROTECTED
            3 -> CreatePossibility.DISCONNECTED_FROM_NETWORK
            4 -> CreatePossibility.NFC_NOT_ON
            5 -> CreatePossibility.SECURE_NFC_ON
            7 -> CreatePossibility.WALLET_NOT_INSTALLED
            else -> {
                DorroDorLogs.logger.debug("Oppo digital key other possible: $this")
                CreatePossibility.NOT_SUPPORTED
            }
        }
    }

    /**
     * STATUS_ACTIVE, STATUS_INACTIVE_TRACKED, STATUS_UNTRACKED, STATUS_SUSPENDED, STATUS_TERMINATED
     */
    private fun String?.toPairingState(): PairingStatus {
        // Matching is exact and case-sensitive. Null or any other string becomes
        // STATUS_BEFORE_CREATE.
        return when(this) {
            "STATUS_ACTIVE" -> PairingStatus.STATUS_ACTIVE
            "STATUS_INACTIVE_TRACKED" -> PairingStatus.STATUS_INACTIVE_TRACKED
            "STATUS_UNTRACKED" -> PairingStatus.STATUS_UNTRACKED
            "STATUS_SUSPENDED" -> PairingStatus.STATUS_SUSPENDED
            "STATUS_TERMINATED" -> PairingStatus.STATUS_TERMINATED
            else -> {
                DorroDorLogs.logger.debug("Oppo digital key other pairing state: $this")
                PairingStatus.STATUS_BEFORE_CREATE
            }
        }
    }

    /**
     * OWNER, SHARED
     */
    private fun String?.toOwnerType(): KeyType {
        // The service's "SHARED" is reported as KeyType.FRIEND. Null or any other value becomes
        // UNKNOWN.
        return when(this) {
            "OWNER" -> KeyType.OWNER
            "SHARED" -> KeyType.FRIEND
            else -> {
                DorroDorLogs.logger.debug("Oppo digital key other type: $this")
                KeyType.UNKNOWN
            }
        }
    }

    /**
     * WCC1, WCC2, WCC3
     */
    private fun String?.toWccType(): WccVersion {
        // Only the exact strings WCC1 to WCC3 are recognised. Null or anything else is logged and
        // becomes UNKNOWN.
        return when(this) {
            "WCC1" -> WccVersion.WCC1
            "WCC2" -> WccVersion.WCC2
            "WCC3" -> WccVersion.WCC3
            else -> {
                DorroDorLogs.logger.debug("Oppo digital key other wcc: $this")
                WccVersion.UNKNOWN
            }
        }
    }

    /**
     * 0: NFC, 1: BLE, 2: UWB
     */
    private fun Int?.toWirelessCapability(): WirelessTechnology {
        // Uses the same 0/1/2 numbering that registerEvreZa uses when it builds the vehicle
        // capability set.
        return when(this) {
            0 -> WirelessTechnology.NFC
            1 -> WirelessTechnology.BLE
            2 -> WirelessTechnology.UWB
            else -> {
                DorroDorLogs.logger.debug("Oppo digital key other wireless capability: $this")
                WirelessTechnology.UNKNOWN
            }
        }
    }

    companion object {
        /**
         * Volatile makes an instance assigned inside the synchronized block visible to threads
         * that take the unsynchronised first check.
         */
        @Volatile
        private var instance: EvreZaManager2? = null

        /**
         * Uses double-checked locking, so at most one instance is created. Only the context from
         * the first call is stored, and the contexts passed to later calls are ignored.
         */
        fun getInstance(context: Context): EvreZaManager2 =
            instance ?: synchronized(this) { instance ?: EvreZaManager2(context).also { instance = it } }
    }
}
