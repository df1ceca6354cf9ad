/*
 * Carries optional major, minor and patch numbers and converts them to and from a three-element
 * list.
 */
package solrivo

data class RequiredOSVersionMessage (
  val major: Long? = null,
  val minor: Long? = null,
  val patch: Long? = null

) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): RequiredOSVersionMessage  {
      // An Int is widened to Long, so a decoded 3 becomes 3L; null stays null, and other types
      // fail the cast.
      val major = pigeonVar_list[0].let { num -> if (num is Int) num.toLong() else num as Long? }
      val minor = pigeonVar_list[1].let { num -> if (num is Int) num.toLong() else num as Long? }
      val patch = pigeonVar_list[2].let { num -> if (num is Int) num.toLong() else num as Long? }
      return RequiredOSVersionMessage(major, minor, patch)
    }
  }

  fun toList(): List<Any?> {
    return listOf<Any?>(
      major, 
      minor, 
      patch, 
    )
  }
}
