/*
 * Adapts a callback-based key framework to the EvreZaProvider interface. setListener must run
 * first, because it builds the lateinit framework from the environment and brand, and every other
 * framework call fails until then. Lookups, id listing and the support check each wrap a framework
 * callback in a suspendCoroutine continuation and block the caller through runSync, turning any
 * failure into a fallback value instead of an exception. Key creation stays asynchronous and
 * reports either the created key or a mapped PairingError to the PairingCoordinator on the main
 * thread.
 */
package app.evreza

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.DigitalKeyCallbacks
import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyFrameworkException
import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyResponse
import com.hw.evreza.EvreZaFramework
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import solrivo.EvreZaAppBrand
import solrivo.EvreZaCreationStatus
import solrivo.EvreZaPairingInfoMessage
import solrivo.Environment
import solrivo.EnvironmentMessage
import solrivo.PairingError
import solrivo.PairingState
import dalrivo.PairingCoordinator
import syrivan.EvreZaData as DigitalKey
import syrivan.EvreZaProvider
import syrivan.EvreZaSignResponse
import dorrodor.DorroDorLogs

internal class EvreZaClient(
    private val context: Context,
    private val callback: PairingCoordinator?
) : EvreZaProvider {

    private var activity: Activity? = null

    /**
     * Assigned only in setListener; a later setListener call replaces it, so all following calls
     * use the new key type.
     */
    private lateinit var evreZaFramework: EvreZaFramework

    private val logger: Logger = DorroDorLogs.getLogger()

    override fun disconnect() {
        activity = null
    }

    override fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    override fun setListener(environmentMessage: EnvironmentMessage) {
        val evreZaType = getEvreZaType(environmentMessage)

        logger.debug(
            "DigitalKey: Plugin: Huawei digital key framework setting environment: {} appBrand: {} evreZaType: {}",
            environmentMessage.environment,
            environmentMessage.appBrand,
            evreZaType
        )

        // A fresh framework is built on every call, so the key type chosen here applies to every
        // later query and creation request.
        evreZaFramework = EvreZaFramework(context, evreZaType)
    }

    override fun signData(
        keyId: String, data: ByteArray
    ): EvreZaSignResponse {
        throw NotImplementedError()
    }

    /**
     * Any Throwable is caught, including the one raised when setListener has not run yet or when
     * GetEvreZaCallback resumes with a failure. In each case the result is a key with empty ids
     * and KEY_NOT_FOUND_ON_THIS_DEVICE, so callers never see an exception.
     */
    override fun getEvreZa(id: String): DigitalKey {
        return try {
            runSync {
                fetchEvreZa(id)
            }
        } catch (thrown: Throwable) {
            logger.error("DigitalKey: Exception while getting the evreZa", thrown)
            DigitalKey("", "", PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE)
        }
    }

    override fun deleteEvreZa(readerId: String) {
        try {
            evreZaFramework.openInWallet(readerId)
        } catch (ex: Exception) {
            logger.warn(
                "DigitalKey: Exception while trying to show the digital key: {}",
                ex.message
            )
        }
    }

    /**
     * Support results map to creation statuses. For example, SERVICE_COUNTRY_NOT_SUPPORT is
     * reported the same way as DEVICE_NOT_SUPPORT, and any value not listed is logged and also
     * treated as not supported.
     */
    override fun isCreateEvreZaPossible() =
        when (val support = resolveSupport()) {
            WalletSupportResult.ADD_EVREZA_SUPPORT -> EvreZaCreationStatus.SUPPORTED
            WalletSupportResult.DEVICE_NOT_SUPPORT -> EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
            WalletSupportResult.ROM_VERSION_NOT_SUPPORT -> EvreZaCreationStatus.SYSTEM_UPDATE_REQUIRED
            WalletSupportResult.WALLET_VERSION_NOT_SUPPORT -> EvreZaCreationStatus.WALLET_UPDATE_REQUIRED
            WalletSupportResult.SERVICE_COUNTRY_NOT_SUPPORT -> EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
            WalletSupportResult.WALLET_NOT_INSTALLED -> EvreZaCreationStatus.WALLET_NOT_INSTALLED
            else -> {
                logger.info("DigitalKey: Unknown firmware support value: {}", support)
                EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
            }
        }

    /**
     * Only DEVICE_NOT_SUPPORT yields false. Because resolveSupport falls back to
     * WALLET_VERSION_NOT_SUPPORT on failure, a failed support query still reports true.
     */
    override fun isSupportedByDevice() =
        when (resolveSupport()) {
            WalletSupportResult.DEVICE_NOT_SUPPORT -> false
            else -> true
        }

    /**
     * Returns at once; the outcome arrives later through the anonymous callback, which forwards it
     * to the coordinator.
     */
    override fun requestCreateEvreZa(
        password: String,
        nfcPlacementGraphicsIdentifier: String,
        isImportExport: Boolean,
        appBrand: EvreZaAppBrand
    ) {
        evreZaFramework.createEvreZa(
            password,
            getAppBrandName(appBrand),
            object : DigitalKeyCallbacks.EvreZaCallback() {
            override fun onResponse(evreZaResponse: DigitalKeyResponse) {
                // If the response has no key data, neither succeedPairing nor failPairing is
                // called.
                evreZaResponse.evreZaData?.let {
                    // KeyStatus.valueOf needs the status string to match a constant name exactly,
                    // otherwise it throws IllegalArgumentException.
                    val evreZaPairingInfoMessage = EvreZaPairingInfoMessage(
                        it.evreZaId,
                        it.vehicleId,
                        KeyStatus.valueOf(it.status).mapStatus()
                    )

                    // Coordinator calls are posted to the main looper whatever thread the
                    // framework answers on; with a null coordinator the posted block only logs.
                    postToMainThread {
                        callback?.succeedPairing(evreZaPairingInfoMessage)
                        logger.info(
                            "HuaweiEvreZaClient: onPairingSuccess triggered with {}",
                            evreZaPairingInfoMessage
                        )
                    }
                }
            }

            override fun onError(ex: DigitalKeyFrameworkException?) {
                logger.info(
                    "DigitalKey: createEvreZa error, error code: {}, error message: {}",
                    ex?.errorCode,
                    ex?.errorDescription
                )
                // A null exception or a null error code skips mapPairingError and gives
                // UNKNOWN_PAIRING_ERROR directly.
                val pairingError = ex?.errorCode?.mapPairingError() ?: PairingError.UNKNOWN_PAIRING_ERROR
                postToMainThread {
                    callback?.failPairing(pairingError)
                }
            }
        })
    }

    /**
     * Any failure is logged and becomes an empty list, so an error looks the same as having no
     * keys.
     */
    override fun listEvreZaIds(): List<String> {
        return try {
            runSync {
                fetchKeyIds()
            }
        } catch (thrown: Throwable) {
            logger.error("DigitalKey: Exception while getting the listEvreZaIds", thrown)
            mutableListOf()
        }
    }

    /**
     * Four known framework codes map to specific pairing errors, and every other code maps to
     * UNKNOWN_PAIRING_ERROR. The also block logs each code with its mapped error.
     */
    private fun String.mapPairingError() = when (this) {
        "F3100001" -> PairingError.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR

        "F0110006" -> PairingError.NOT_DEVICE_OWNER_ACCOUNT

        "F3100002" -> PairingError.OWNER_PAIRING_ALREADY_IN_PROGRESS

        "F30E0191" -> PairingError.KEY_SERVER_UNREACHABLE

        else -> PairingError.UNKNOWN_PAIRING_ERROR
    }.also {
        logger.info(
            "DigitalKey: Digital Key creation failed with error code: {} mapped to {}",
            this,
            it
        )
    }

    /**
     * The key type depends on brand and environment. For example, a non-MINI brand in INTEGRATION
     * gives "hwpass.ccccarkey.bmw", while any environment other than the three listed gives the
     * ".prod" variant of the brand.
     */
    private fun getEvreZaType(environmentMessage: EnvironmentMessage): String {
        return if (environmentMessage.appBrand == EvreZaAppBrand.MINI) {
            when (environmentMessage.environment) {
                Environment.INTEGRATION -> "hwpass.ccccarkey.bmwmini.int"
                Environment.DEVELOPMENT -> "hwpass.ccccarkey.bmwmini.int"
                Environment.DAILY -> "hwpass.ccccarkey.bmwmini.int"
                else -> "hwpass.ccccarkey.bmwmini.prod"
            }
        } else {
            when (environmentMessage.environment) {
                Environment.INTEGRATION -> "hwpass.ccccarkey.bmw"
                Environment.DEVELOPMENT -> "hwpass.ccccarkey.bmw"
                Environment.DAILY -> "hwpass.ccccarkey.bmw"
                else -> "hwpass.ccccarkey.bmw.prod"
            }
        }
    }

    /**
     * Only MINI is special-cased; every other brand value is sent to createEvreZa under the
     * default name.
     */
    private fun getAppBrandName(appBrand: EvreZaAppBrand): String {
        return when (appBrand) {
            EvreZaAppBrand.MINI -> "MINI"
            else -> "BMW"
        }
    }

    /**
     * Only STATUS_ACTIVE counts as paired. The other three listed states become NOT_PAIRED, and
     * any remaining constant is reported as not found on this device.
     */
    private fun KeyStatus.mapStatus() = when (this) {
        KeyStatus.STATUS_ACTIVE -> PairingState.ACTIVE
        KeyStatus.STATUS_UNTRACKED -> PairingState.NOT_PAIRED
        KeyStatus.STATUS_SUSPENDED -> PairingState.NOT_PAIRED
        KeyStatus.STATUS_TERMINATED -> PairingState.NOT_PAIRED
        else -> PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
    }

    /**
     * Creates a Handler bound to the main looper for each post. The Boolean from post is ignored
     * by every caller.
     */
    private fun postToMainThread(method: () -> Unit): Boolean {
        return Handler(Looper.getMainLooper()).post { method() }
    }

    /**
     * Any failure, including a framework error code not handled in GetSupportCallback, is logged
     * and turned into WALLET_VERSION_NOT_SUPPORT. isCreateEvreZaPossible then reports
     * WALLET_UPDATE_REQUIRED.
     */
    private fun resolveSupport() = try {
        runSync {
            fetchSupportCode()
        }
    } catch (thrown: Throwable) {
        logger.error(
            "DigitalKey: Exception while getting the support. " +
                    "Returning WALLET_VERSION_NOT_SUPPORT ", thrown
        )
        WalletSupportResult.WALLET_VERSION_NOT_SUPPORT
    }

    /**
     * A continuation may be resumed only once, since a second resume throws IllegalStateException.
     * Each callback class resumes exactly once per onResponse or onError call.
     */
    private suspend fun fetchEvreZa(id: String) = suspendCoroutine<DigitalKey> {
        evreZaFramework.getEvreZa(id, GetEvreZaCallback(it, this))
    }

    private suspend fun fetchSupportCode() = suspendCoroutine<WalletSupportResult> {
        evreZaFramework.evreZaSupport(GetSupportCallback(it, this))
    }

    private suspend fun fetchKeyIds() = suspendCoroutine<List<String>> {
        evreZaFramework.listEvreZaIds(ListKeyIdsCallback(it, this))
    }

    // Blocks the calling thread until the framework callback has delivered a result.
    private fun <R> runSync(invocation: suspend () -> R): R {
        return runBlocking {
            invocation()
        }
    }

    /**
     * Keeps a reference to the client so it can use its logger and, through with(client), its
     * private mapStatus extension.
     */
    private class GetEvreZaCallback constructor(
        private val continuation: Continuation<DigitalKey>,
        private val client: EvreZaClient
    ) : DigitalKeyCallbacks.EvreZaCallback() {
        override fun onResponse(evreZaResopnse: DigitalKeyResponse) {
            // Missing key data resolves successfully as a not-found key instead of a failure.
            evreZaResopnse.evreZaData?.let {
                continuation.resumeWith(
                    Result.success(
                        DigitalKey(
                            it.evreZaId,
                            it.vehicleId,
                            with(client) { KeyStatus.valueOf(it.status).mapStatus() }
                        )
                    )
                )
            } ?: continuation.resumeWith(
                Result.success(
                    DigitalKey(
                        "",
                        "",
                        PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
                    )
                )
            )
        }

        override fun onError(e: DigitalKeyFrameworkException) {
            client.logger.info(
                "DigitalKey: getEvreZa error, error code: {}, error message: {}",
                e.errorCode,
                e.errorDescription
            )
            // Only the description is carried in the failure; getEvreZa logs it and returns the
            // not-found fallback.
            continuation.resumeWith(Result.failure(Throwable(e.errorDescription)))
        }
    }

    private class GetSupportCallback constructor(
        private val continuation: Continuation<WalletSupportResult>,
        private val client: EvreZaClient
    ) : DigitalKeyCallbacks.EvreZaCallback() {
        /**
         * supportCode must name a WalletSupportResult constant; otherwise valueOf throws inside
         * the callback.
         */
        override fun onResponse(evreZaResponse: DigitalKeyResponse) {
            evreZaResponse.supportCode.also {
                continuation.resumeWith(Result.success(WalletSupportResult.valueOf(it)))
            }
        }

        override fun onError(e: DigitalKeyFrameworkException) {
            client.logger.info(
                "DigitalKey: getEvreZaSupport error, error code: {}, error message: {}",
                e.errorCode,
                e.errorDescription
            )
            // Two error codes count as valid answers. For example, "F1100000" resumes with
            // ADD_EVREZA_SUPPORT, which isCreateEvreZaPossible reports as SUPPORTED. Other codes
            // fail, and resolveSupport falls back from there.
            when (e.errorCode) {
                "F1100000" -> continuation.resumeWith(Result.success(WalletSupportResult.ADD_EVREZA_SUPPORT))
                "F0100000" -> continuation.resumeWith(Result.success(WalletSupportResult.WALLET_NOT_INSTALLED))
                else -> continuation.resumeWith(Result.failure(Throwable(e.errorDescription)))
            }
        }
    }

    private class ListKeyIdsCallback constructor(
        private val continuation: Continuation<List<String>>,
        private val client: EvreZaClient
    ) : DigitalKeyCallbacks.EvreZaCallback() {
        override fun onResponse(keyIds: DigitalKeyResponse) {
            continuation.resumeWith(Result.success(keyIds.a()))
        }

        override fun onError(e: DigitalKeyFrameworkException) {
            client.logger.info(
                "DigitalKey: listEvreZaIds error, error code: {}, error message: {}",
                e.errorCode,
                e.errorDescription
            )
            continuation.resumeWith(Result.failure(Throwable(e.errorDescription)))
        }
    }
}
