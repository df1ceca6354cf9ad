/*
 * Two app-side volume units, produced from the protobuf fuel unit by toVolumeUnit.
 */
package vehicle.mapping

sealed interface VolumeUnit {
    data object Gallons : VolumeUnit

    data object Liters : VolumeUnit
}
