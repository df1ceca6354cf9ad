package sdip.service

import android.net.Network
import java.util.UUID

class SdipCoreClientFactory {
    
    /**
     * @param host             head unit ip address
     * @param port             head unit sdip com port
     * @param network          network which allows communication
     * @param headUnitId       unique head unit identifier
     */
    fun createClient(
        host: String,
        port: Int,
        network: Network?,
        headUnitId: UUID?,
    ): SdipCoreClient {
        // Each call opens a new channel. The client's host comes from that channel's authority,
        // not from the host argument.
        return SdipCoreService(
            channel = BatteryComponent.createChannel(host, port, network),
            headUnitId = headUnitId)
    }
}
