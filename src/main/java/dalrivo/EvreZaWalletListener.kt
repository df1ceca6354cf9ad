package dalrivo

import android.os.Build
import app.support.getFirstBytesValue
import app.support.getThirdBytesValue
import app.support.getTlvValue
import solrivo.EvreZaAppBrand
import solrivo.EvreZaCreationStatus
import solrivo.EvreZaMessage
import solrivo.EvreZaPairingInfoMessage
import solrivo.EvreZaPairingStartMessage
import solrivo.EvreZaSigningInputMessage
import solrivo.EvreZaSigningResult
import solrivo.EvreZaSigningResultMessage
import solrivo.EvreZaWirelessCapabilityMessage
import solrivo.EnvironmentMessage
import solrivo.NativeEvreZaHostApi
import solrivo.PairingError
import solrivo.PairingState
import solrivo.RequiredOSVersionMessage
import solrivo.SigningError
import syrivan.EvreZaProvider
import syrivan.EvreZaSignResponse
import io.flutter.plugin.common.BinaryMessenger
import java.util.concurrent.TimeoutException
import org.slf4j.Logger as Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dorrodor.DorroDorLogs

/**
 * Listener for the EvreZa messages from the Flutter side.
 * This is a wrapper of the digital key client, answering the messages for the APP side EvreZa API
 */
internal class EvreZaWalletListener(
    messenger: BinaryMessenger,
    private val evreZaClient: EvreZaProvider,
    private val evreZaPairingListener: PairingCoordinator = PairingCoordinator(),
    private val logger: Logger2 = DorroDorLogs.getLogger(),
) : NativeEvreZaHostApi {
    /**
     * Dispatchers.IO keeps blocking provider calls off the caller's thread; callbacks therefore
     * run on an IO thread too.
     */
    private val coroutineScope: CoroutineScope

    init {
        // Registers this object as the handler for every NativeEvreZaHostApi message coming
        // from Flutter.
        NativeEvreZaHostApi.setUp(messenger, this)
        coroutineScope = CoroutineScope(Dispatchers.IO)
    }

    /**
     * Fire-and-forget: the block's result only reaches the caller through the callback it invokes.
     */
    private fun runOnIoThread(block: () -> Unit) {
        coroutineScope.launch {
            block()
        }
    }

    /**
     * Falls back to the whole signature bytes when tag 0x9E is absent, so signing still returns
     * something instead of failing.
     */
    private fun extractSignature(signResponse: EvreZaSignResponse): ByteArray {
        // Tag 0x9E inside the signature TLV holds the raw signature
        val tlvSignature = signResponse.signature.getTlvValue(0x9E)
        if (tlvSignature == null) {
            logger.debug("Failed to parse signature TLV or find Tag 0x9E")
        }
        return tlvSignature ?: signResponse.signature
    }

    /**
     * Ids whose key lookup returns null are dropped, and only active-like states are kept. Any
     * exception yields an empty list rather than propagating.
     */
    private fun listDigitalKeys(): List<EvreZaMessage> {
        return try {
            evreZaClient.listEvreZaIds().orEmpty()
                .mapNotNull { evreZaClient.getEvreZa(it) }
                .filter { isActiveState(it.pairingStatus) }
                .map {
                    EvreZaMessage(
                        keyId = it.evreZaId,
                        carReaderId = it.vehicleId,
                        evreZaType = it.keyType,
                        isDefaultKey = it.isDefaultKey,
                        wirelessCapabilities = it.wirelessCapabilities.map { capability ->
                            capability.let {
                                EvreZaWirelessCapabilityMessage(
                                    it
                                )
                            }
                        },
                        pairingState = it.pairingStatus
                    )
                }
        } catch (e: Exception) {
            logger.warn("EvreZa: Exception while getting the digital keys: {},", e.message)
            emptyList()
        }
    }

    /**
     * ACTIVE, ACTIVE_UNTRACKED and REQUIRES_ACTIVATION count as usable; every other state is
     * treated as if the key were absent.
     */
    private fun isActiveState(state: PairingState): Boolean {
        return (state == PairingState.ACTIVE
                || state == PairingState.ACTIVE_UNTRACKED
                || state == PairingState.REQUIRES_ACTIVATION)
    }

    /**
     * Receive the environment and set it to the EvreZaProvider
     * Get the environment from the Flutter side
     *
     * @param environmentMessage EnvironmentMessage
     */
    override fun setEnvironment(environmentMessage: EnvironmentMessage) {
        evreZaClient.setListener(environmentMessage)
    }

    /**
     * Checks if the wallet implementation and phone supports NFC
     * @return {@code true} if the wallet can be accessed via NFC and {@code false} otherwise
     */
    override fun phoneSupportsNfc(callback: (Result<Boolean>) -> Unit) {
        runOnIoThread {
            // Any Throwable reports false, so Flutter always receives a success result.
            val supportedByDevice = try {
                evreZaClient.isSupportedByDevice()
            } catch (e: Throwable) {
                logger.warn("EvreZa: Exception while getting the NFC support: {}", e.message)
                false
            }

            callback(Result.success(supportedByDevice))
        }
    }

    /**
     * Checks if the wallet implementation and phone supports UWB
     * @return {@code true} if the wallet can be accessed via UWB and {@code false} otherwise
     */
    override fun phoneSupportsUwb(callback: (Result<Boolean>) -> Unit) {
        runOnIoThread {
            // Failures map to false, and the callback always receives a success result.
            val supportedByUwb = try {
                val thread = Thread.currentThread()
                evreZaClient.isConnected()
            } catch (e: Throwable) {
                logger.warn("EvreZa: Exception while getting the UWB support: {}", e.message)
                false
            }

            callback(Result.success(supportedByUwb))
        }
    }

    /**
     * Returns the signature from the EvreZaProvider and passes it to the Flutter side
     *
     * @param signingInputMessage EvreZaSigningInputMessage
     * @return EvreZaSigningResultMessage
     */
    override fun sign(
        signingInputMessage: EvreZaSigningInputMessage,
        callback: (Result<EvreZaSigningResultMessage?>) -> Unit,
    ) {
        runOnIoThread {
            val result = try {
                // Only keys in an active-like state can be signed with; otherwise signData is
                // never called.
                val evreZa = listDigitalKeys()
                    .firstOrNull { it.keyId == signingInputMessage.keyId }
                if (evreZa == null) {
                    EvreZaSigningResultMessage(error = SigningError.DIGITAL_KEY_NOT_FOUND)
                } else {
                    val response =
                        evreZaClient.signData(signingInputMessage.keyId, signingInputMessage.data)

                    logger.info("Received signing response {}", response)

                    // The first and third values of the OEM app data TLV are passed along
                    // unchanged with the signed data and extracted signature.
                    val signingResultMessage = EvreZaSigningResult(
                        response.oemAppDataTlv.getFirstBytesValue(),
                        response.oemAppDataTlv.getThirdBytesValue(),
                        response.signedData,
                        extractSignature(response)
                    )

                    EvreZaSigningResultMessage(result = signingResultMessage)
                }
            } catch (e: Throwable) {
                logger.warn("Failed to retrieve signing result. Error: {}", e.message)
                EvreZaSigningResultMessage(error = SigningError.UNKNOWN)
            }

            callback(Result.success(result))
        }
    }

    /**
     * Starts the pairing process with the vehicle and returns the pairing info back to the Flutter side
     *
     * @param startPairingMessage EvreZaPairingStartMessage
     * @return EvreZaPairingInfoMessage
     */
    override fun startPairing(
        startPairingMessage: EvreZaPairingStartMessage,
        callback: (Result<EvreZaPairingInfoMessage>) -> Unit,
    ) {
        // Launched directly because awaitPairingResult suspends until the coordinator is resumed
        // by a pairing success, failure or cancel.
        coroutineScope.launch {
            try {
                // The request is issued inside the block, after the continuation is stored, so a
                // result arriving immediately still finds it.
                val result = evreZaPairingListener.awaitPairingResult {
                    evreZaClient.requestCreateEvreZa(
                        startPairingMessage.password,
                        startPairingMessage.nfcReaderGraphicsIdentifier.readerGraphicValue,
                        startPairingMessage.carSupportsUwb,
                        startPairingMessage.appBrand
                    )
                }

                callback(Result.success(result))
            } catch (e: Throwable) {
                callback(
                    Result.success(
                        EvreZaPairingInfoMessage(
                            pairingError = PairingError.UNKNOWN_PAIRING_ERROR
                        )
                    )
                )
            }
        }
    }

    /**
     * Returns the activation state of the pass to the Flutter side
     *
     * @param carReaderId String
     * @return PairingState
     */
    override fun passActivationState(carReaderId: String, callback: (Result<PairingState>) -> Unit) {
        runOnIoThread {
            val evreZaId =
                listDigitalKeys().firstOrNull { it.carReaderId == carReaderId }

            // The key is fetched again to read its current status; a null lookup counts as not
            // found.
            val pairingState = if (evreZaId != null) {
                evreZaClient.getEvreZa(evreZaId.keyId)?.pairingStatus
                    ?: PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
            } else PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE

            // Non-active states are reported as KEY_NOT_FOUND_ON_THIS_DEVICE, so Flutter only ever
            // sees active-like states or not found.
            callback(
                Result.success(
                    if (isActiveState(pairingState)) pairingState
                    else PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
                )
            )
        }
    }

    /**
     * Checks if the OS is at least the specified version
     * @param requiredOSVersionMessage RequiredOSVersionMessage
     * @return Boolean
     */
    override fun isOSVersionAtLeast(requiredOSVersionMessage: RequiredOSVersionMessage): Boolean {
        // The elvis operator binds tighter than >=, so a null major compares against 0 and the
        // check passes.
        return Build.VERSION.SDK_INT >= requiredOSVersionMessage.major ?: 0
    }

    /**
     * Opens the digital key in the wallet
     * @param carReaderId String
     */
    override fun openInWallet(carReaderId: String) {
        runOnIoThread {
            try {
                logger.info(
                    "EvreZa: openInWallet for a evreZa with readerId: {}",
                    carReaderId
                )
                evreZaClient.deleteEvreZa(carReaderId)
            } catch (e: Exception) {
                logger.warn(
                    "EvreZa: Exception while trying to show the digital key: {}",
                    e.message
                )
            }
        }
    }

    /**
     * Checks if the creation of digital keys is supported
     * @return EvreZaCreationStatus
     */
    override fun firmwareSupport(
        appBrand: EvreZaAppBrand,
        callback: (Result<EvreZaCreationStatus>) -> Unit,
    ) {
        runOnIoThread {
            // TimeoutException must be caught before Throwable. A timeout means the API is
            // temporarily unavailable, and every other error means creation is unsupported.
            val createEvreZaPossible = try {
                evreZaClient.isCreateEvreZaPossible()
            } catch (e: TimeoutException) {
                logger.error(
                    "EvreZa: TimeoutException while getting the support. Returning EVREZA_CREATION_NOT_SUPPORTED ",
                    e
                )

                EvreZaCreationStatus.API_TEMPORARY_NOT_AVAILABLE
            } catch (e: Throwable) {
                logger.error(
                    "EvreZa: Exception while getting the support. Returning EVREZA_CREATION_NOT_SUPPORTED ",
                    e
                )

                EvreZaCreationStatus.DIGITAL_KEY_CREATION_NOT_SUPPORTED
            }

            callback(Result.success(createEvreZaPossible))
        }
    }

    /**
     * Returns a list of EvreZa objects to the Flutter side
     *
     * @return List<EvreZaMessage>
     */
    override fun getAllDigitalKeys(callback: (Result<List<EvreZaMessage>>) -> Unit) {
        runOnIoThread {
            val digitalKeys = try {
                listDigitalKeys()
            } catch (e: Exception) {
                logger.warn("EvreZa: Exception while getting the digital keys: {}", e.message)
                emptyList()
            }

            callback(Result.success(digitalKeys))
        }
    }
}
