/*
 * Describes one slice of an upload file by offset and length, and converts it to and from a
 * three-element list for the Flutter channel.
 */
package bridge2

/**
 * RSU upload chunk
 *
 * Generated class from Pigeon that represents data sent in messages.
 */
data class BridgeRSUUploadChunk (
  val uploadFile: BridgeRSUUploadFile,
  val offset: Long,
  val length: Long
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeRSUUploadChunk {
      val uploadFile = __pigeon_list[0] as BridgeRSUUploadFile
      // Both numbers are widened from Int to Long when the codec delivers the smaller type.
      val offset = __pigeon_list[1].let { if (it is Int) it.toLong() else it as Long }
      val length = __pigeon_list[2].let { if (it is Int) it.toLong() else it as Long }
      return BridgeRSUUploadChunk(uploadFile, offset, length)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      uploadFile,
      offset,
      length,
    )
  }
}
