package sdip.service

import com.sysalio.sdip.core.v1.PairingMessage
import com.sysalio.sdip.core.v1.SystemInfo
import kotlinx.coroutines.flow.Flow
import io.grpc.StatusException
import java.util.UUID

/**
 * SDIP Core Service gRPC client.
 */
interface SdipCoreClient {

    /**
     * Unique head unit identifier.
     */
    val headUnitId: UUID?

    /**
     * Hostname
     */
    val host: String?

    /**
     * Observe if the service is shutdown.
     */
    val isShutdown: Flow<Boolean>

    @Throws(StatusException::class)
    fun startPairing2(token: String, certChain: String, isManualConnectionAttempt: Boolean): Flow<PairingMessage>

    /**
     * Same declaration as startPairing2, for Java callers of this suspend function.
     */
    @Throws(StatusException::class)
    suspend fun getSystemInformation2(): SystemInfo

}
