/*
 * Holds four title and content pairs of notification text as one value, and converts that value to
 * and from a positional list of eight strings. fromList and toList use the same index order, so a
 * list made by toList rebuilds an equal object.
 */
package bridge2

/** Translation for notifications */
data class BridgeNotificationTranslations(
  val btConnectedTitle: String,
  val btConnectedContent: String,
  val btConnectedMguTitle: String,
  val btConnectedMguContent: String,
  val mguWifiConnectedTitle: String,
  val mguWifiConnectedContent: String,
  val fullyConnectedTitle: String,
  val fullyConnectedContent: String
)
{
  companion object {
    /**
     * Reads indices 0 to 7 in constructor order. A list shorter than eight entries throws, and a
     * null or non-string entry fails its cast, so no partial object is ever returned.
     */
    fun fromList(__pigeon_list: List<Any?>): BridgeNotificationTranslations {
      val btConnectedTitle = __pigeon_list[0] as String
      val btConnectedContent = __pigeon_list[1] as String
      val btConnectedMguTitle = __pigeon_list[2] as String
      val btConnectedMguContent = __pigeon_list[3] as String
      val mguWifiConnectedTitle = __pigeon_list[4] as String
      val mguWifiConnectedContent = __pigeon_list[5] as String
      val fullyConnectedTitle = __pigeon_list[6] as String
      val fullyConnectedContent = __pigeon_list[7] as String
      return BridgeNotificationTranslations(btConnectedTitle, btConnectedContent, btConnectedMguTitle, btConnectedMguContent, mguWifiConnectedTitle, mguWifiConnectedContent, fullyConnectedTitle, fullyConnectedContent)
    }
  }
  /**
   * The output list is matched to fromList only by position, so adding or reordering a property
   * needs the same change in both.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      btConnectedTitle,
      btConnectedContent,
      btConnectedMguTitle,
      btConnectedMguContent,
      mguWifiConnectedTitle,
      mguWifiConnectedContent,
      fullyConnectedTitle,
      fullyConnectedContent,
    )
  }
}
