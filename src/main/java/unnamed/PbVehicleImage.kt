/*
 * Pairs an image path with a car view and sends both over the channel as a two-element list.
 */
package unnamed

data class PbVehicleImage (
  val imagePath: String,
  val carView: PbCarView

)
{
  override fun equals(other: Any?): Boolean {
    if (other !is PbVehicleImage) {
      return false
    }
    if (this === other) {
      return true
    }
    return imagePath == other.imagePath
      && carView == other.carView

  }

  /**
   * Computes imagePath.hashCode()*31 + carView.hashCode(), using the same two fields that equals
   * compares.
   */
  override fun hashCode(): Int = imagePath.hashCode() * 31 + carView.hashCode()

  fun toList(): List<Any?> {
    return listOf(
      imagePath,
      carView,

    )
  }
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbVehicleImage {
      return PbVehicleImage(
        imagePath = pigeonVar_list[0] as String,
        carView = pigeonVar_list[1] as PbCarView,

      )
    }
  }
}
