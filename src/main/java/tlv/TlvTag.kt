package tlv

/**
 * A BER-TLV tag: its bytes read as one unsigned big-endian number, so 0x9E is 158 and 0x5F20 is
 * 24352.
 */
data class TlvTag(val value: Int)
