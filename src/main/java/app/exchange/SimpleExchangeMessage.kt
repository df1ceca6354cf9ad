/*
 * Holds one exchanged message: a subject, raw payload bytes, and optional IDs for the message
 * itself and for the message it answers. It compares and hashes by value.
 */
package app.exchange

import java.util.UUID

class SimpleExchangeMessage(
        val subject: String,
        val payload: ByteArray,
        val messageID: UUID?,
        val responseToID: UUID?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleExchangeMessage) return false

        if (subject != other.subject) return false
        // Arrays compare by reference by default, so contentEquals is what makes two messages with
        // equal bytes equal.
        if (!payload.contentEquals(other.payload)) return false
        if (messageID != other.messageID) return false
        if (responseToID != other.responseToID) return false

        return true
    }

    override fun hashCode(): Int {
        var result = subject.hashCode()
        result = 31 * result + payload.contentHashCode()
        // Absent IDs hash as 0, so hashCode stays consistent with equals when fields are null.
        result = 31 * result + (messageID?.hashCode() ?: 0)
        result = 31 * result + (responseToID?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Only the payload size is printed, not its bytes.
        return "SimpleMessageExchangeMessage(subject='$subject', payloadSize=${payload.size}, messageID=$messageID, responseToID=$responseToID)"
    }
}
