/*
 * Pairs a reader graphic string with the steering side and converts it to and from a two-element
 * list, with the String at index 0 and the Boolean at 1.
 */
package solrivo

data class NfcReaderGraphicsIdentifier (
  val readerGraphicValue: String,
  val steeringWheelIsLeft: Boolean

) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): NfcReaderGraphicsIdentifier  {
      val readerGraphicValue = pigeonVar_list[0] as String
      val steeringWheelIsLeft = pigeonVar_list[1] as Boolean
      return NfcReaderGraphicsIdentifier(readerGraphicValue, steeringWheelIsLeft)
    }
  }

  fun toList(): List<Any?> {
    return listOf<Any?>(
      readerGraphicValue, 
      steeringWheelIsLeft, 
    )
  }
}
