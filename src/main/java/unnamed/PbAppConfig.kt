/*
 * Bundles five non-null settings with a positional list form; asList writes fields in the order
 * fromList reads them, so both must change together.
 */
package unnamed

data class PbAppConfig(
  val brandOverride: Brand,
  val vehicleTheme: VehicleTheme,
  val distanceUnit: DistanceUnit2,
  val volumeUnit: FuelUnit,
  val region: Region
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbAppConfig {
      // A null or wrongly typed entry throws ClassCastException, since no field here is nullable.
      val brandOverride = pigeonVar_list[0] as Brand
      val vehicleTheme = pigeonVar_list[1] as VehicleTheme
      val distanceUnit = pigeonVar_list[2] as DistanceUnit2
      val volumeUnit = pigeonVar_list[3] as FuelUnit
      val region = pigeonVar_list[4] as Region
      return PbAppConfig(brandOverride, vehicleTheme, distanceUnit, volumeUnit, region)
    }
  }
  fun asList(): List<Any?> {
    return listOf(
      brandOverride,
      vehicleTheme,
      distanceUnit,
      volumeUnit,
      region,
    )
  }
}
