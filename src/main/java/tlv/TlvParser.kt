package tlv

/** One tag-length-value element; its value holds the raw bytes. */
class Tlv(val tag: TlvTag, val bytesValue: ByteArray)

/** The top-level elements of a TLV encoded byte array, in their order. */
class TlvList(val list: List<Tlv>)

/**
 * Parses BER-TLV: a tag of one byte, or more when its low five bits are all set (then each next
 * byte with the high bit set continues it); a length of one byte below 0x80, or 0x81 to 0x84
 * followed by that many length bytes; then the value. Nested elements stay in their parent's
 * value. Truncated or malformed input throws IllegalArgumentException.
 */
class TlvParser {
    fun parse(bytes: ByteArray): TlvList {
        val items = mutableListOf<Tlv>()
        var pos = 0
        fun next(): Int {
            require(pos < bytes.size) { "TLV truncated at $pos" }
            return bytes[pos++].toInt() and 0xFF
        }
        while (pos < bytes.size) {
            var first = next()
            var tag = first
            if (first and 0x1F == 0x1F) {
                do {
                    first = next()
                    tag = (tag shl 8) or first
                } while (first and 0x80 != 0)
            }
            var length = next()
            if (length > 0x80) {
                val count = length and 0x7F
                require(count <= 4) { "TLV length of $count bytes" }
                length = 0
                repeat(count) { length = (length shl 8) or next() }
            } else {
                require(length != 0x80) { "TLV indefinite length" }
            }
            require(length >= 0 && pos + length <= bytes.size) { "TLV value truncated at $pos" }
            items.add(Tlv(TlvTag(tag), bytes.copyOfRange(pos, pos + length)))
            pos += length
        }
        return TlvList(items)
    }
}
