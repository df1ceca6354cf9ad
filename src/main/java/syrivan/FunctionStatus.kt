/*
 * Describes one function's status for a key, with equality and hashing based only on evreZaId and
 * functionId.
 */
package syrivan

class FunctionStatus(val evreZaId: String, val functionId: Int, val status: Int, val proprietaryData: ByteArray) {

    /**
     * status and proprietaryData are ignored, so in a Set a status of 1 and a status of 2 for the
     * same key and function count as one entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FunctionStatus

        if (evreZaId != other.evreZaId) return false
        if (functionId != other.functionId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = evreZaId.hashCode()
        result = 31 * result + functionId
        return result
    }

    override fun toString(): String {
        return "FunctionStatus(evreZaId=$evreZaId, functionId=$functionId, " +
                "status=$status, proprietaryData=${proprietaryData.contentToString()})"
    }


}

/** The name under which the RKE session listener reads a function's status. */
typealias FunctionStatus2 = FunctionStatus
