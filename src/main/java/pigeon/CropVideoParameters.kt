/*
 * Carries crop request fields across the Flutter channel as a flat list. fromList reads eight
 * positional entries with hard casts, and toList writes them back in the same order, so both must
 * match the Dart side's field order.
 */
package pigeon

data class CropVideoParameters (
  val inputVideoPath: String,
  val outputVideoPath: String,
  val startTime: Double,
  val endTime: Double,
  val rectX: Double,
  val rectY: Double,
  val rectWidth: Long,
  val rectHeight: Long
) {
  companion object {
    /**
     * A list shorter than eight throws IndexOutOfBoundsException. A wrongly typed entry throws
     * ClassCastException, for example an Int where rectWidth expects a Long.
     */
    fun fromList(pigeonVar_list: List<Any?>): CropVideoParameters {
      val inputVideoPath = pigeonVar_list[0] as String
      val outputVideoPath = pigeonVar_list[1] as String
      val startTime = pigeonVar_list[2] as Double
      val endTime = pigeonVar_list[3] as Double
      val rectX = pigeonVar_list[4] as Double
      val rectY = pigeonVar_list[5] as Double
      val rectWidth = pigeonVar_list[6] as Long
      val rectHeight = pigeonVar_list[7] as Long
      return CropVideoParameters(inputVideoPath, outputVideoPath, startTime, endTime, rectX, rectY, rectWidth, rectHeight)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      inputVideoPath,
      outputVideoPath,
      startTime,
      endTime,
      rectX,
      rectY,
      rectWidth,
      rectHeight,
    )
  }
}
