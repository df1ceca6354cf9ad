/*
 * Carries a host address, an API key and token strings across the channel as an eight-element
 * positional list. Equality is by value over all eight fields.
 */
package unnamed

/**
 * Every field is a non-null String, and expiresAtTimestamp stays as text that is not parsed here.
 */
data class PbNetworkConfig (
  val gcid: String,
  val host: String,
  val apiKey: String,
  val accessToken: String,
  val refreshToken: String,
  val tokenType: String,
  val idToken: String,
  val expiresAtTimestamp: String

)
{
  override fun equals(other: Any?): Boolean {
    if (other !is PbNetworkConfig) {
      return false
    }
    if (this === other) {
      return true
    }
    return gcid == other.gcid
      && host == other.host
      && apiKey == other.apiKey
      && accessToken == other.accessToken
      && refreshToken == other.refreshToken
      && tokenType == other.tokenType
      && idToken == other.idToken
      && expiresAtTimestamp == other.expiresAtTimestamp

  }

  /**
   * Folds the fields with multiplier 31 in the same order equals compares them. No null handling
   * is needed because every field is non-null.
   */
  override fun hashCode(): Int {
    var result = gcid.hashCode()
    result = result * 31 + host.hashCode()
    result = result * 31 + apiKey.hashCode()
    result = result * 31 + accessToken.hashCode()
    result = result * 31 + refreshToken.hashCode()
    result = result * 31 + tokenType.hashCode()
    result = result * 31 + idToken.hashCode()
    result = result * 31 + expiresAtTimestamp.hashCode()
    return result
  }

  /**
   * This order defines the indices fromList reads, from 0 for gcid to 7 for expiresAtTimestamp.
   */
  fun toList(): List<Any?> {
    return listOf(
      gcid,
      host,
      apiKey,
      accessToken,
      refreshToken,
      tokenType,
      idToken,
      expiresAtTimestamp,

    )
  }
  companion object {
    /**
     * Each index must hold a String, so a null or missing element throws and no default is used.
     */
    fun fromList(pigeonVar_list: List<Any?>): PbNetworkConfig {
      return PbNetworkConfig(
        gcid = pigeonVar_list[0] as String,
        host = pigeonVar_list[1] as String,
        apiKey = pigeonVar_list[2] as String,
        accessToken = pigeonVar_list[3] as String,
        refreshToken = pigeonVar_list[4] as String,
        tokenType = pigeonVar_list[5] as String,
        idToken = pigeonVar_list[6] as String,
        expiresAtTimestamp = pigeonVar_list[7] as String,

      )
    }
  }
}
