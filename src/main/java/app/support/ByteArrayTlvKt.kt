/*
 * Pulls values out of TLV-encoded byte arrays with TlvParser and renders bytes as lowercase hex
 * for log messages. Reading by position needs exactly three parsed elements, and the chosen
 * element must carry tag TEME_HEADER_TAG. Lookup by tag returns the first element with a matching
 * tag. Failures are logged at debug level and come back as an empty array or null instead of an
 * exception.
 */
package app.support

import dorrodor.DorroDorLogs
import tlv.TlvParser
import tlv.TlvTag

const val TEME_HEADER_TAG = 4

private fun ByteArray.getBytesValueAt(index: Int): ByteArray {
    val noValue = ByteArray(0)
    if (index !in 0 until 4) {
        DorroDorLogs.logger.debug("error: index out of bounds: $index")
        return noValue
    }

    try {
        val tlvs = TlvParser().parse(this)
        if (tlvs.list.size != 3) {
            DorroDorLogs.logger.debug("error: incorrect list size: {}", tlvs.list.size)
            return noValue
        } else if (tlvs.list[index].tag != TlvTag(TEME_HEADER_TAG)) {
            DorroDorLogs.logger.debug("error: unexpected tag: {}", tlvs.list[index].tag)
            return noValue
        }

        return tlvs.list[index].bytesValue
    } catch (e: Exception) {
        DorroDorLogs.logger.debug("exception when parsing tlv: ${this.toHexString()}")
    }
    return noValue
}

fun ByteArray.getFirstBytesValue(): ByteArray {
    return getBytesValueAt(0)
}

fun ByteArray.getThirdBytesValue(): ByteArray {
    return getBytesValueAt(2)
}

private fun Byte.toHex(): String = "%02x".format(this)

fun ByteArray.toHexString(): String = joinToString("", transform = Byte::toHex)

fun ByteArray.getTlvValue(tag: Int): ByteArray? {
    return try {
        val tlv = TlvParser().parse(this)
        // Null when no element carries the tag; parse errors are caught below and also yield null.
        tlv.list.firstOrNull { it.tag == TlvTag(tag) }?.bytesValue
    } catch (e: Exception) {
        DorroDorLogs.logger.debug("ByteArray.getTlvValue failed to find Tag $tag in ${this.toHexString()}")
        null
    }
}
