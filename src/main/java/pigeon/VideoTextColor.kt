/*
 * Holds four colour channels as Long values, sent over the channel as a list ordered red, green,
 * blue, alpha.
 */
package pigeon

data class VideoTextColor (
  val red: Long,
  val green: Long,
  val blue: Long,
  val alpha: Long
) {
  companion object {
    /**
     * No range is checked here, so any Long is accepted for each channel.
     */
    fun fromList(pigeonVar_list: List<Any?>): VideoTextColor {
      val red = pigeonVar_list[0] as Long
      val green = pigeonVar_list[1] as Long
      val blue = pigeonVar_list[2] as Long
      val alpha = pigeonVar_list[3] as Long
      return VideoTextColor(red, green, blue, alpha)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      red,
      green,
      blue,
      alpha,
    )
  }
}
