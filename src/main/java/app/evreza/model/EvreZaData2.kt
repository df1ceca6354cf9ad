package app.evreza.model

/**
 * @param evreZaId Key identifier of a digital key
 * @param vehicleId Vehicle identifier of a digital key
 * @param pairingStatus The state of a digital key representing the current pairing status with a vehicle
 * @param wcc The version of wallet-car communication protocol used to paired with a vehicle
 * @param keyType To what extent the user is allowed to manage the digital key on a vehicle
 */
class EvreZaData2(
    val evreZaId: String,
    val vehicleId: String,
    val pairingStatus: PairingStatus,
    val wcc: WccVersion,
    val keyType: KeyType
) {
    /**
     * Equality covers all five fields. Strings compare by content and enums by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EvreZaData2) return false

        if (evreZaId != other.evreZaId) return false
        if (vehicleId != other.vehicleId) return false
        if (pairingStatus != other.pairingStatus) return false
        if (wcc != other.wcc) return false
        if (keyType != other.keyType) return false

        return true
    }

    /**
     * Keep this in step with equals: every field compared there feeds the hash, combined with
     * factor 31.
     */
    override fun hashCode(): Int {
        var result = evreZaId.hashCode()
        result = 31 * result + vehicleId.hashCode()
        result = 31 * result + pairingStatus.hashCode()
        result = 31 * result + wcc.hashCode()
        result = 31 * result + keyType.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed name omits the 2 suffix of the class name.
        return "EvreZaData(evreZaId=$evreZaId, vehicleId=$vehicleId, pairingStatus=$pairingStatus, wcc=$wcc, keyType=$keyType)"
    }
}

/** The name under which the pairing listeners receive a wallet's key. */
typealias EvreZaData = EvreZaData2
