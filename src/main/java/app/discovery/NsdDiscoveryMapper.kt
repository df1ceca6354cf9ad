/*
 * Turns an NsdServiceInfo for a discovered core into SdipCoreDiscoveryData. mapToDiscoveryData
 * takes the network and host addresses from the platform fields or from a NetworkFinder lookup,
 * depending on API level. It then decodes the HUID, HUID_SALT, HUGEN, HUVER and BRAND attributes
 * with the shared charset. The hashed HUID and the salt are checked against every stored vehicle
 * by rehashing each vehicle's UUID, so a known head unit gets its UUID back. Missing or
 * unparseable attributes become null fields, not errors.
 */
package app.discovery

import android.net.Network
import android.net.nsd.NsdServiceInfo
import androidx.annotation.VisibleForTesting
import app.weldania.wifi.HeadUnitIdHasher
import app.weldania.wifi.SdkVersionChecks
import carconnection2.CharsetHolder
import sdipcore.Brand
import sdipcore.SdipCoreDiscoveryData
import sdipcore.VehicleGeneration
import di.ServiceLocator
import timber.log.Timber
import vehicle.store.VehicleIdStore
import java.net.InetAddress
import java.util.Base64
import java.util.UUID

class NsdDiscoveryMapper @VisibleForTesting internal constructor(
    private val platformApiAvailabilityChecker: SdkVersionChecks,
    private val wifiNetworkRetriever: NetworkFinder,
    private val vehicleIdentificationRepository: VehicleIdStore,
    private val huIdHasher: HeadUnitIdHasher) {
    /**
     * Looks up all four collaborators from the ServiceLocator by class; the primary constructor
     * takes them directly.
     */
    internal constructor(
        dependencyContainer: ServiceLocator
    ) : this(
        wifiNetworkRetriever = dependencyContainer.resolve(NetworkFinder::class.java),
        platformApiAvailabilityChecker = dependencyContainer.resolve(SdkVersionChecks::class.java),
        huIdHasher = dependencyContainer.resolve(HeadUnitIdHasher::class.java),
        vehicleIdentificationRepository = dependencyContainer.resolve(VehicleIdStore::class.java)
    )

    /**
     * Returns the stored vehicle UUID whose salted hash equals the advertised HUID bytes, or null
     * when the HUID or salt is missing, nothing matches or the repository is empty; the first
     * match wins.
     */
    private fun resolveHeadUnitId(hashedHuIdString: String?, salt: Int?): UUID? {
        val knownVehicle = if (hashedHuIdString == null || salt == null) {
            null
        } else {
            vehicleIdentificationRepository.getAll().firstOrNull {
                // Runs once per stored vehicle. A malformed Base64 HUID matches no vehicle.
                val decodedHuId = try {
                    Base64.getDecoder().decode(hashedHuIdString)
                } catch (e: IllegalArgumentException) {
                    Timber.w(e, "EVO: HUID $hashedHuIdString is not valid Base64")
                    return@firstOrNull false
                }
                decodedHuId
                    .contentEquals(huIdHasher.hashHeadUnitIdWithIntSalt(it.uuid ?: return@firstOrNull false, salt))
            }
        }

        if (knownVehicle == null) {
            Timber.v("EVO: NSD Discovery Data is not known")
        } else {
            Timber.v("EVO: NSD Discovery Data is already known with HeadUnitId $knownVehicle")
        }

        return knownVehicle?.uuid
    }

    /**
     * Resolves the host addresses based on the API level (depending on API level, we get a different amount of addresses)
     */
    private fun resolveHostAddresses(serviceInfo: NsdServiceInfo): List<InetAddress> = if (platformApiAvailabilityChecker.isAtLeastSdk34Extension()) {
        serviceInfo.hostAddresses
    } else {
        listOf(serviceInfo.host)
    }

    /**
     * Resolves the network based on the API level (api < 33 - fallback to check first connected WIFI network)
     */
    private fun resolveNetwork(serviceInfo: NsdServiceInfo): Network? = if (platformApiAvailabilityChecker.isAtLeastSdk33()) {
        // Even on API 33 and above, a null network from NSD falls back to the NetworkFinder
        // connected-network lookup.
        serviceInfo.network
            ?: run {
                Timber.w("EVO: The network retrieved via NSD is null. Falling back to check first connected WIFI network")
                wifiNetworkRetriever.findConnectedNetwork()
            }
    } else {
        wifiNetworkRetriever.findConnectedNetwork()
    }

    /**
     * toInt throws NumberFormatException, a subclass of IllegalArgumentException, so "42" gives
     * 42, while "abc" or an out-of-range value gives null.
     */
    private fun parseSalt(salt: String) = try {
        salt.toInt()
    } catch (e: IllegalArgumentException) {
        Timber.w(e, "Salt $salt is not an UInt")
        null
    }

    /**
     * Matching ignores case, so "BMW" or "Mini" also map; "rr" gives ROLLS_ROYCE and anything else
     * gives null.
     */
    private fun parseBrand(brand: String) = when (brand.lowercase()) {
        "mini" -> Brand.MINI
        "bmw" -> Brand.BMW
        "rr" -> Brand.ROLLS_ROYCE
        else -> {
            val err = "EVO: Brand $brand is unknown. Return null."
            Timber.w(err)
            null
        }
    }

    /**
     * Only "idcevo", in any letter case, is recognised; every other value becomes null.
     */
    private fun parseGeneration(generation: String) = if (generation.equals("idcevo", ignoreCase = true)) {
        VehicleGeneration.IDC_EVO
    } else {
        val err = "EVO: VehicleGeneration $generation is unknown. Return null."
        Timber.w(err)
        null
    }

    fun mapToDiscoveryData(serviceInfo: NsdServiceInfo): SdipCoreDiscoveryData {
        val network: Network? = resolveNetwork(serviceInfo)

        val hostAddresses = resolveHostAddresses(serviceInfo)

        // Only the HUID is trimmed; the salt text is parsed as it stands, so surrounding
        // whitespace turns it into null.
        val hashedHuId = (serviceInfo.attributes["HUID"])?.let { String(it, CharsetHolder.charset).trim() }

        val uInt = (serviceInfo.attributes["HUID_SALT"])?.let { parseSalt(String(it, CharsetHolder.charset)) }
        // headUnitId stays null unless both attributes are present, the salt parses and a stored
        // vehicle matches.
        val headUnitId = resolveHeadUnitId(hashedHuId, uInt)

        val generation = (serviceInfo.attributes["HUGEN"])?.let { parseGeneration(String(it, CharsetHolder.charset)) }
        val versionCode = (serviceInfo.attributes["HUVER"])?.let { String(it, CharsetHolder.charset) }
        val brand = (serviceInfo.attributes["BRAND"])?.let { parseBrand(String(it, CharsetHolder.charset)) }

        val port = serviceInfo.port

        val discoveryData = SdipCoreDiscoveryData(
            generation = generation,
            headUnitId = headUnitId,
            versionCode = versionCode,
            brand = brand,
            network = network,
            hostAddresses = hostAddresses,
            port = port
        )
        Timber.v("EVO: mapServiceInfoToSdipCoreDiscoveryData: converted NsdServiceInfo $serviceInfo to SdipCoreDiscoveryData $discoveryData")
        return discoveryData
    }
}
