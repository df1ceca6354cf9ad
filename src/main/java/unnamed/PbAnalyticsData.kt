/*
 * Carries three string maps to and from a positional list; fromList and asList share one order:
 * events, views, properties.
 */
package unnamed

data class PbAnalyticsData(
  val watchEvents: Map<String?, String?>,
  val watchViews: Map<String?, String?>,
  val watchProperties: Map<String?, String?>
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbAnalyticsData {
      // Only the Map type is checked here; key and value types are erased, so wrong element types
      // pass unnoticed.
      val watchEvents = pigeonVar_list[0] as Map<String?, String?>
      val watchViews = pigeonVar_list[1] as Map<String?, String?>
      val watchProperties = pigeonVar_list[2] as Map<String?, String?>
      return PbAnalyticsData(watchEvents, watchViews, watchProperties)
    }
  }
  fun asList(): List<Any?> {
    return listOf(
      watchEvents,
      watchViews,
      watchProperties,
    )
  }
}
