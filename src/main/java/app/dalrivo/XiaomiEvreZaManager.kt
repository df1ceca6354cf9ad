/*
 * Adapts a vendor digital-key SDK to the app's EvreZaManager2 interface. Every query method wraps
 * one SDK callback call in runSync. It resumes the continuation either with a mapped value or with
 * an exception built by toException from a label and the current failure listener, and it
 * substitutes a default when a result is null. Activity is shared state: openWalletPage must come
 * before activateEvreZa or registerEvreZa, and disconnect clears it again. The private mapper
 * extensions turn SDK integers and strings into app enums, logging any value they do not recognise
 * and falling back to a fixed constant. The Factory companion keeps one instance per process.
 */
package app.dalrivo

import access.AccessProvider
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
import app.evreza.sdk.EvreZaManager2 as EvreZaManager2Sdk
import app.evreza.sdk.ResultCallback
import com.miui.tsmclient.digitalkey.ccc.api.DigitalKeyData
import com.miui.tsmclient.digitalkey.ccc.api.DigitalKeySignatureResult

/**
 * Bridges the callback-based EvreZaManager2Sdk to the blocking EvreZaManager2 calls
 * through runSync; a single shared instance comes from Factory.getOrCreate.
 */
class XiaomiEvreZaManager(
    private val context: Context
) : EvreZaHandler(), EvreZaManager2 {
    /**
     * Set by openWalletPage and cleared by disconnect. While it is null, activateEvreZa and
     * registerEvreZa return without calling the SDK and report no error.
     */
    private var activity: Activity? = null
    /**
     * Holds only the most recent listener given to addFailureListener and stays null until one is
     * given; each onError reads it when the error arrives, not when the call started.
     */
    private var listener: FailureListener? = null

    override fun disconnect() {
        AccessProvider.instance.access.debug("Xiaomi digital key detach from activity")
        // Only the activity reference is dropped; the failure listener is kept, so errors from
        // later queries still reach it.
        this.activity = null
    }

    // UWB pairing needs both UWB (2) and BLE (1) among the wireless capabilities
    override fun isAvailable(): Boolean = runSync { continuation ->
        EvreZaManager2Sdk.getInstance(context).getWirelessCapabilities(object : ResultCallback<List<Int>> {
            override fun onResult(result: List<Int>?) {
                // containsAll ignores order and extra codes, so [0, 2, 1] gives true while [2] or
                // [1] alone gives false; a null result also gives false.
                continuation.resumeIfActive(result?.containsAll(listOf(2, 1)) ?: false)
            }

            override fun onError(throwable: Throwable) {
                // The label is isUwbPairingPossible rather than isAvailable, so errors from this
                // method carry that name.
                continuation.resumeWithExceptionIfActive(
                    toException("isUwbPairingPossible", listener, throwable)
                )
            }
        })
    } ?: false

    override fun openWalletPage(activity: Activity) {
        AccessProvider.instance.access.debug("Xiaomi digital key attach to activity")
        // Replaces any earlier activity, so activateEvreZa and registerEvreZa always use the one
        // passed last.
        this.activity = activity
    }

    override fun signData(keyId: String, data: ByteArray): EvreZaSignResponse = runSync { continuation ->
        EvreZaManager2Sdk.getInstance(context).getSignature(
            keyId, data, object : ResultCallback<DigitalKeySignatureResult> {
                override fun onResult(result: DigitalKeySignatureResult?) {
                    if (result != null) {
                        AccessProvider.instance.access.info(
                            "Xiaomi digital key sign EvreZaCallback for: {}, oemAppData: {}, signatureResponse: {}, signatureDataFields: {}",
                            keyId, result.a().toHexString(), result.c().toHexString(), result.b().toHexString()
                        )
                        // The accessors go into the constructor in the order a, c, b, matching the
                        // log labels oemAppData, signatureResponse and signatureDataFields;
                        // reordering them would mix up the fields.
                        continuation.resumeIfActive(EvreZaSignResponse(result.a(), result.c(), result.b()))
                    } else {
                        AccessProvider.instance.access.debug(
                            "Xiaomi digital key sign EvreZaCallback for: $keyId, result is null"
                        )
                        // A null SDK result yields a response whose three fields are all null, the
                        // same value the elvis below returns when runSync gives null.
                        continuation.resumeIfActive(EvreZaSignResponse(null, null, null))
                    }
                }

                override fun onError(throwable: Throwable) {
                    continuation.resumeWithExceptionIfActive(
                        toException("sign", listener, throwable)
                    )
                }
            })
    } ?: EvreZaSignResponse(null, null, null)

    override fun activateEvreZa(keyId: String?, requestCode: Int) {
        // A null keyId or a missing activity makes this a silent no-op: nothing is logged or
        // thrown, and requestCode is passed through unchanged only when the call is made.
        if (keyId != null) {
            activity?.let {
                EvreZaManager2Sdk.getInstance(context).showEvreZaInNativeApp(
                    keyId, it, requestCode
                )
            }
        }
    }

    /**
     * There is no elvis here, so the result is null both when the SDK reports no key and when
     * runSync itself yields null.
     */
    override fun getEvreZa(id: String): EvreZaData2? = runSync { continuation ->
        EvreZaManager2Sdk.getInstance(context).getEvreZa(
            id, object : ResultCallback<DigitalKeyData> {
                override fun onResult(result: DigitalKeyData?) {
                    continuation.resumeIfActive(
                        result?.let {
                            // A missing id or vehicle id becomes an empty string, and an
                            // unrecognised status, WCC value or key type becomes that mapper's
                            // fallback enum instead of failing.
                            EvreZaData2(
                                evreZaId = it.a() ?: "",
                                vehicleId = it.d() ?: "",
                                pairingStatus = it.c().toKeyStatus(),
                                wcc = it.e().toWccVersion(),
                                keyType = it.b().toKeyType()
                            )
                        }
                    )
                }

                override fun onError(throwable: Throwable) {
                    continuation.resumeWithExceptionIfActive(
                        toException("getEvreZa", listener, throwable)
                    )
                }
            })
    }

    override fun getWirelessCapabilities(): List<WirelessTechnology> = runSync { continuation ->
        EvreZaManager2Sdk.getInstance(context).getWirelessCapabilities(
            object : ResultCallback<List<Int>> {
                // Unknown codes are kept as UNKNOWN entries rather than dropped, so the output has
                // the same size and order as the input; for example [0, 2, 7] becomes [NFC, UWB,
                // UNKNOWN].
                override fun onResult(result: List<Int>?) {
                    (result ?: listOf())
                        .map { it.toWirelessCapability() }
                        .let { continuation.resumeIfActive(it) }
                }

                override fun onError(throwable: Throwable) {
                    continuation.resumeWithExceptionIfActive(
                        toException("getWirelessCapabilities", listener, throwable)
                    )
                }
            })
    } ?: listOf()

    override fun isReady(): Boolean = runSync { continuation ->
        EvreZaManager2Sdk.getInstance(context).isSupportedByDevice(object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean?) {
                // The answer comes from isSupportedByDevice, and a null Boolean counts as not
                // ready.
                continuation.resumeIfActive(result ?: false)
            }

            // Unlike the other callbacks, this throwable is nullable, and it is passed to
            // toException as it is.
            override fun onError(throwable: Throwable?) {
                continuation.resumeWithExceptionIfActive(
                    toException("isSupportByDevice", listener, throwable)
                )
            }
        })
    } ?: false

    override fun addFailureListener(listener: FailureListener) {
        // Setting a listener overwrites the previous one; only one is ever held.
        this.listener = listener
    }

    /**
     * A null Int, from a null SDK result or from runSync, falls into the else branch of
     * toCreateEvreZaStatus and yields NOT_SUPPORTED.
     */
    override fun isCreateEvreZaPossible(): CreatePossibility =
        runSync<Int?> { continuation ->
            EvreZaManager2Sdk.getInstance(context).isCreateEvreZaPossible(
                object : ResultCallback<Int> {
                    override fun onResult(result: Int?) {
                        continuation.resumeIfActive(result)
                    }

                    override fun onError(throwable: Throwable) {
                        continuation.resumeWithExceptionIfActive(
                            toException("isCreateEvreZaPossible", listener, throwable)
                        )
                    }
                })
        }.toCreateEvreZaStatus()

    override fun registerEvreZa(
        password: String,
        friendlyName: String,
        vehicleBrandIdentifier: String,
        nfcPlacementGraphicsIdentifier: String,
        uwb: Boolean,
        appBrand: VehicleBrand,
        requestCode: Int
    ) {
        // NFC (0) always, plus BLE (1) and UWB (2) when UWB is requested
        val vehicleWirelessCapabilities = mutableSetOf<Int>(0).apply {
            // The set gives {0} when uwb is false and {0, 1, 2} when it is true; being a set, it
            // cannot hold duplicate codes.
            if (uwb) {
                add(1)
                add(2)
            }
        }

        AccessProvider.instance.access.info(
            "Xiaomi digital key createEvreZa vehicleWirelessCapabilities {}",
            vehicleWirelessCapabilities
        )

        // Without an attached activity, nothing is created and no error is raised, although the
        // capability log above has already been written.
        activity?.let { activity ->
            EvreZaManager2Sdk.getInstance(context).createEvreZa(
                password,
                friendlyName,
                vehicleBrandIdentifier,
                nfcPlacementGraphicsIdentifier,
                vehicleWirelessCapabilities,
                activity,
                requestCode
            )
        }
    }

    override fun listEvreZaIds(): List<String> = runSync { continuation ->
        EvreZaManager2Sdk.getInstance(context).listEvreZaIds(
            object : ResultCallback<List<String>> {
                override fun onResult(result: List<String>?) {
                    // A null list from the SDK becomes an empty list, so callers never see null.
                    continuation.resumeIfActive(result ?: listOf())
                }

                override fun onError(throwable: Throwable?) {
                    continuation.resumeWithExceptionIfActive(
                        toException("listEvreZaIds", listener, throwable)
                    )
                }
            })
    } ?: listOf()

    //MARK: - Mapper

    private fun Int?.toWirelessCapability(): WirelessTechnology = when (this) {
        0 -> WirelessTechnology.NFC
        1 -> WirelessTechnology.BLE
        2 -> WirelessTechnology.UWB
        else -> {
            // Null and any code other than 0, 1 or 2 both reach this branch and are logged before
            // mapping to UNKNOWN.
            AccessProvider.instance.access.debug(
                "Xiaomi digital key other wireless capability: $this"
            )
            WirelessTechnology.UNKNOWN
        }
    }

    /**
     * Matching is exact and case-sensitive, so "wcc2" or null maps to UNKNOWN.
     */
    private fun String?.toWccVersion(): WccVersion = when (this) {
        "WCC1" -> WccVersion.WCC1
        "WCC2" -> WccVersion.WCC2
        "WCC3" -> WccVersion.WCC3
        else -> {
            AccessProvider.instance.access.debug("Xiaomi digital key other wcc: $this")
            WccVersion.UNKNOWN
        }
    }

    /**
     * Any unrecognised or null state maps to STATUS_BEFORE_CREATE, so a key with a missing status
     * looks as if it were not yet created.
     */
    private fun String?.toKeyStatus(): PairingStatus = when (this) {
        "dk_untracked" -> PairingStatus.STATUS_UNTRACKED
        "dk_inactive_tracked" -> PairingStatus.STATUS_INACTIVE_TRACKED
        "dk_active" -> PairingStatus.STATUS_ACTIVE
        "dk_suspend" -> PairingStatus.STATUS_SUSPENDED
        "dk_terminated" -> PairingStatus.STATUS_TERMINATED
        else -> {
            AccessProvider.instance.access.debug("Xiaomi digital key other pairing state: $this")
            PairingStatus.STATUS_BEFORE_CREATE
        }
    }

    /**
     * The SDK's "SHARED" maps to the app's FRIEND; only "OWNER" and "SHARED" are recognised.
     */
    private fun String?.toKeyType(): KeyType = when (this) {
        "OWNER" -> KeyType.OWNER
        "SHARED" -> KeyType.FRIEND
        else -> {
            AccessProvider.instance.access.debug("Xiaomi digital key other type: $this")
            KeyType.UNKNOWN
        }
    }

    /**
     * Codes 0 to 5 map one to one; for example, 3 gives DISCONNECTED_FROM_NETWORK, while 6 or null
     * is logged and gives NOT_SUPPORTED.
     */
    private fun Int?.toCreateEvreZaStatus(): CreatePossibility {
        return when (this) {
            0 -> CreatePossibility.SUPPORTED
            1 -> CreatePossibility.SYSTEM_UPDATE_REQUIRED
            2 -> CreatePossibility.DEVICE_NOT_PROTECTED
            3 -> CreatePossibility.DISCONNECTED_FROM_NETWORK
            4 -> CreatePossibility.NFC_NOT_ON
            5 -> CreatePossibility.SECURE_NFC_ON
            else -> {
                AccessProvider.instance.access.debug("Xiaomi digital key other firmware: $this")
                CreatePossibility.NOT_SUPPORTED
            }
        }
    }

    companion object Factory {
        @Volatile
        private var instance: XiaomiEvreZaManager? = null

        fun getOrCreate(context: Context): XiaomiEvreZaManager {
            // This is double-checked locking: the volatile read skips the lock once an instance
            // exists, and the second check inside synchronized stops two racing threads from each
            // building one. Only the first caller's context is stored, and later contexts are
            // ignored.
            return instance ?: synchronized(this) {
                instance ?: XiaomiEvreZaManager(context).also { instance = it }
            }
        }
    }
}
