package unnamed

data class PbAppConfig(
  val brandOverride: PbBrand,
  val vehicleTheme: PbVehicleTheme,
  val distanceUnit: PbDistanceUnit,
  val volumeUnit: PbVolumeUnit,
  val region: PbRegion
) {
  companion object {
    /**
     * All five settings are required; a null or differently typed entry at indices 0 to 4 makes
     * its cast throw.
     */
    fun fromList(pigeonVar_list: List<Any?>): PbAppConfig {
      val brandOverride = pigeonVar_list[0] as PbBrand
      val vehicleTheme = pigeonVar_list[1] as PbVehicleTheme
      val distanceUnit = pigeonVar_list[2] as PbDistanceUnit
      val volumeUnit = pigeonVar_list[3] as PbVolumeUnit
      val region = pigeonVar_list[4] as PbRegion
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
