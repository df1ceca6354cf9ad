package app.weldania

import sdipcore.Brand
import sdipcore.VehicleGeneration
import java.util.UUID

/**
 * What is known of the SDIP core found over Wi-Fi. isRemoved: discovery runs but has no core;
 * isStopped: discovery does not run.
 */
data class SdipInfo(
    val brand: Brand?,
    val deviceType: VehicleGeneration?,
    val headUnitId: UUID?,
    val version: String?,
    val isRemoved: Boolean = false,
    val isStopped: Boolean = false,
)
