/*
 * Holds a split time and three paths, converted to and from the positional list used on the
 * message channel. Both fromList and toList put time first, then the input path, then the first
 * and second output paths.
 */
package pigeon

data class SplitVideoParameters (
  val time: Double,
  val inputVideoPath: String,
  val outputFirstVideoPath: String,
  val outputSecondVideoPath: String
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): SplitVideoParameters {
      val time = pigeonVar_list[0] as Double
      val inputVideoPath = pigeonVar_list[1] as String
      val outputFirstVideoPath = pigeonVar_list[2] as String
      val outputSecondVideoPath = pigeonVar_list[3] as String
      return SplitVideoParameters(time, inputVideoPath, outputFirstVideoPath, outputSecondVideoPath)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      time,
      inputVideoPath,
      outputFirstVideoPath,
      outputSecondVideoPath,
    )
  }
}
