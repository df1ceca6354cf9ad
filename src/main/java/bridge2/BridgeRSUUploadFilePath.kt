package bridge2

/** The local path of a file that the head unit requested. */
data class BridgeRSUUploadFilePath (
  val path: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeRSUUploadFilePath {
      val path = __pigeon_list[0] as String
      return BridgeRSUUploadFilePath(path)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      path,
    )
  }
}
