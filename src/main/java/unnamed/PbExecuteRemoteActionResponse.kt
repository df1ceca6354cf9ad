package unnamed

/**
 * The reply to a remote action request (codec tag 190). Nothing here reads its fields, so it keeps
 * the list that Dart sent and hands it back unchanged.
 */
data class PbExecuteRemoteActionResponse(val values: List<Any?>) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbExecuteRemoteActionResponse = PbExecuteRemoteActionResponse(pigeonVar_list)
  }
  fun toList(): List<Any?> = values
}
