/*
 * Holds one chunk for one stream. equals and hashCode compare the byte array by content, because a
 * data class would otherwise compare the array references.
 */
package cytato

data class AppRecordingData(
    val streamName: String,
    val type: StreamType,
    val content: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppRecordingData

        if (streamName != other.streamName) return false
        if (type != other.type) return false
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = streamName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }
}
