/*
 * Holds the three byte arrays of a signing result and gives them value semantics, since arrays
 * alone compare by reference. Equality, hashing and the string form all use array contents.
 */
package syrivan

class EvreZaSignResponse(
    val signedData: ByteArray,
    val signature: ByteArray,
    val oemAppDataTlv: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so an instance of a subclass never equals this one.
        if (javaClass != other?.javaClass) return false

        other as EvreZaSignResponse

        if (!signedData.contentEquals(other.signedData)) return false
        if (!signature.contentEquals(other.signature)) return false
        if (!oemAppDataTlv.contentEquals(other.oemAppDataTlv)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = signedData.contentHashCode()
        result = 31 * result + signature.contentHashCode()
        result = 31 * result + oemAppDataTlv.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "EvreZaSignResponse(signedData=${signedData.contentToString()}, " +
                "signature=${signature.contentToString()}, " +
                "oemAppDataTlv=${oemAppDataTlv.contentToString()})"
    }
}
