/*
 * Describes a file to upload by transfer id, name, size and hash, and converts it to and from a
 * four-element list in field order.
 */
package bridge2

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class BridgeRSUUploadFile (
  val transferId: Long,
  val fileName: String,
  val fileSize: Long,
  val fileHash: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeRSUUploadFile {
      // Both numeric fields accept Int or Long, because smaller values may decode as Int, and
      // anything else throws.
      val transferId = __pigeon_list[0].let { if (it is Int) it.toLong() else it as Long }
      val fileName = __pigeon_list[1] as String
      val fileSize = __pigeon_list[2].let { if (it is Int) it.toLong() else it as Long }
      val fileHash = __pigeon_list[3] as String
      return BridgeRSUUploadFile(transferId, fileName, fileSize, fileHash)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      transferId,
      fileName,
      fileSize,
      fileHash,
    )
  }
}
