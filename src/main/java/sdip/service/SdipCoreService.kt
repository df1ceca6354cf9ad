/*
 * Implements SdipCoreClient over a gRPC ManagedChannel through a coroutine stub built once from
 * that channel. Pairing sends a JWT request and returns a stream of PairingMessage values, while
 * system information is a single call with a 15 second deadline. The host is parsed from the
 * channel authority on every read, and shutdown sets the shutdown flow to true before shutting the
 * channel down.
 */
package sdip.service

import com.sysalio.sdip.core.v1.EmptyMessage
import com.sysalio.sdip.core.v1.JwtRequest
import com.sysalio.sdip.core.v1.PairingMessage
import com.sysalio.sdip.core.v1.SdipCoreServiceStub
import com.sysalio.sdip.core.v1.SystemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import io.grpc.ManagedChannel
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.TimeUnit

class SdipCoreService(
    private val channel: ManagedChannel,
    override val headUnitId: UUID?,
) : SdipCoreClient {

    companion object {
        /**
         * Matches an authority with exactly one colon and non-empty text on both sides, such as
         * host:port, so an authority holding several colons yields no host.
         */
        private val AUTHORITY_PATTERN = "^[^:]+:[^:]+$".toRegex()
    }

    private val sdipStubCoroutine = SdipCoreServiceStub(channel)
    override val host: String?
        get() = parseAuthorityHost(channel)

    private val _shutdownState = MutableStateFlow(false)
    /**
     * Starts false and turns true at shutdown. The mutable type lets holders of this instance change
     * it too.
     */
    override val isShutdown: MutableStateFlow<Boolean>
        get() = _shutdownState

    /** Marks this service shut down and closes its channel once the calls already running end. */
    fun shutdown() {
        _shutdownState.value = true
        channel.shutdown()
    }

    override fun startPairing2(
        token: String,
        certChain: String,
        isManualConnectionAttempt: Boolean,
    ): Flow<PairingMessage> {
        // A manual connection attempt is sent as explicitly user initiated; any other attempt uses
        // the default consent mode.
        val consentMode = when (isManualConnectionAttempt) {
            true -> JwtRequest.UserConsentMode.EXPLICITLY_USER_INITIATED
            false -> JwtRequest.UserConsentMode.DEFAULT
        }

        // The token is a credential and is kept out of the log.
        Timber.d(
            "EVO: startPairing(UserConsentMode: ${consentMode.name}, $certChain)")

        val paringRequest = JwtRequest
            .newBuilder()
            .setJwtV2(
                JwtRequest.Jwt.newBuilder().setToken(token).setCertChain(certChain)
                    .setUserConsentMode(consentMode))
            .build()
        return sdipStubCoroutine.startPairing(paringRequest)
    }

override suspend fun getSystemInformation2(): SystemInfo {
    Timber.d("EVO: getSystemInformation()")
    val request = EmptyMessage.newBuilder().build()
    // The deadline applies to this call only, since withDeadlineAfter returns a new stub and
    // leaves sdipStubCoroutine unchanged; when it expires the call fails with a StatusException.
    val systemInfo = sdipStubCoroutine.withDeadlineAfter(15L, TimeUnit.SECONDS).getSystemInformation(request)
    Timber.d("EVO: getSystemInformation() success: $systemInfo")
    return systemInfo
}

    private fun parseAuthorityHost(channel: ManagedChannel): String? {
        if (channel.authority().matches(AUTHORITY_PATTERN)) {
            // The pattern already rules out empty parts, so this returns the text before the
            // colon.
            return channel.authority().split(":").firstOrNull { it.isNotEmpty() }
        }
        return null
    }
}
