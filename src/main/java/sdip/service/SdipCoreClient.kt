package sdip.service

import com.sysalio.sdip.core.v1.PairingMessage
import com.sysalio.sdip.core.v1.SystemInfo
import kotlinx.coroutines.flow.Flow
import kz.j1_2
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

    @Throws(j1_2::class)
    fun startPairing2(token: String, certChain: String, isManualConnectionAttempt: Boolean): Flow<PairingMessage>

    /**
     * Same declaration as startPairing2, for Java callers of this suspend function.
     */
    @Throws(j1_2::class)
    suspend fun getSystemInformation2(): SystemInfo

}
