/*
 * Holds the three nullable byte arrays of a signing result. Equality, hashing and the string form
 * are based on array contents rather than array identity.
 */
package app.evreza.model

class EvreZaSignResponse(
    val oemAppData: ByteArray?,
    val signatureResponse: ByteArray?,
    val signatureDataFields: ByteArray?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EvreZaSignResponse

        // contentEquals treats two nulls as equal and null versus non-null as different.
        if (!oemAppData.contentEquals(other.oemAppData)) return false
        if (!signatureResponse.contentEquals(other.signatureResponse)) return false
        if (!signatureDataFields.contentEquals(other.signatureDataFields)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null array contributes 0, which keeps hashing consistent with equals.
        var result = oemAppData?.contentHashCode() ?: 0
        result = 31 * result + (signatureResponse?.contentHashCode() ?: 0)
        result = 31 * result + (signatureDataFields?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CnEvreZaSignResponse(oemAppData=${oemAppData?.contentToString()}, signatureResponse=${signatureResponse?.contentToString()}, signatureDataFields=${signatureDataFields?.contentToString()})"
    }
}
