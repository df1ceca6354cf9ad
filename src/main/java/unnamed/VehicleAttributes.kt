/*
 * Describes a vehicle's model, year, colour, brand and hardware types. asList flattens them into a
 * nine-element list, and fromList reads that list back by index, so moving a field in one needs
 * the same change in the other.
 */
package unnamed

data class VehicleAttributes (
  val lastFetched: String,
  val model: String,
  val year: Long? = null,
  val color: Long? = null,
  val brand: Brand,
  val drivetrain: PowertrainType,
  val telematicsUnit: ReaderType,
  val headUnitType: SourceType,
  val headUnitRaw: String
)
{
  fun asList(): List<Any?> {
    return listOf(
      lastFetched,
      model,
      year,
      color,
      brand,
      drivetrain,
      telematicsUnit,
      headUnitType,
      headUnitRaw,
    )
  }

  override fun toString(): String {
    return "PbVehicleAttributes(lastFetched=$lastFetched, model=$model, year=$year, color=$color, brand=$brand, drivetrain=$drivetrain, telematicsUnit=$telematicsUnit, headUnitType=$headUnitType, headUnitRaw=$headUnitRaw)"
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): VehicleAttributes {
      val lastFetched = pigeonVar_list[0] as String
      val model = pigeonVar_list[1] as String
      // Year and color are the only nullable elements; a whole number here must already be a Long,
      // since a boxed Int fails this cast.
      val year = pigeonVar_list[2] as Long?
      val color = pigeonVar_list[3] as Long?
      val brand = pigeonVar_list[4] as Brand
      // These elements must already be instances of their declared types, not raw integer codes.
      val drivetrain = pigeonVar_list[5] as PowertrainType
      val telematicsUnit = pigeonVar_list[6] as ReaderType
      val headUnitType = pigeonVar_list[7] as SourceType
      val headUnitRaw = pigeonVar_list[8] as String
      return VehicleAttributes(lastFetched, model, year, color, brand, drivetrain, telematicsUnit, headUnitType, headUnitRaw)
    }
  }
}
