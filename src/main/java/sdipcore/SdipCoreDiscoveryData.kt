package sdipcore

import android.net.Network
import java.net.InetAddress
import java.util.UUID

/**
 * An SDIP core found over mDNS: its TXT values (null when absent or not understood), the network
 * it was seen on, and where it listens.
 */
data class SdipCoreDiscoveryData(
    val generation: VehicleGeneration?,
    val headUnitId: UUID?,
    val versionCode: String?,
    val brand: Brand?,
    val network: Network?,
    val hostAddresses: List<InetAddress>,
    val port: Int,
) {
    /**
     * The mDNS record carries no customer token (its TXT keys are HUID, HUID_SALT, HUGEN, HUVER
     * and BRAND), so the exchange channel is opened without one.
     */
    fun customerAuthToken(): String? = null
}
