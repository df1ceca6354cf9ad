/*
 * Security settings as a three-element list. The `as List<String>` casts check only that each slot
 * is a list, since element types are erased. A non-string element therefore surfaces later,
 * wherever it is used as a String.
 */
package bridge2

/** The head unit's security settings. */
data class BridgeSecurityInformation (
  val tokens: List<String>,
  val aclPolicies: List<String>,
  val developmentTokensEnabled: Boolean
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeSecurityInformation {
      val tokens = __pigeon_list[0] as List<String>
      val aclPolicies = __pigeon_list[1] as List<String>
      val developmentTokensEnabled = __pigeon_list[2] as Boolean
      return BridgeSecurityInformation(tokens, aclPolicies, developmentTokensEnabled)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      tokens,
      aclPolicies,
      developmentTokensEnabled,
    )
  }
}
