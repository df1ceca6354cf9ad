package syrivan

import solrivo.KeyRole
import solrivo.PairingState
import solrivo.RadioTechnology

class EvreZaData(
    val evreZaId: String,
    val vehicleId: String,
    val pairingStatus: PairingState,
    val isPassiveEntryAvailable: Boolean = false,
    val keyType: KeyRole = KeyRole.HIDDEN_BY_OS,
    val isDefaultKey: Boolean = false,
    val wirelessCapabilities: List<RadioTechnology> = emptyList()
) {
    /**
     * Equal keys always have equal hash codes, since both use evreZaId alone. As map keys, two
     * entries with the same id collapse into one, whatever their other fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other is EvreZaData) {
            // Only evreZaId takes part in equality
            return evreZaId == other.evreZaId
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        return evreZaId.hashCode()
    }

    override fun toString(): String {
        return "EvreZaData(evreZaId=$evreZaId, vehicleId=$vehicleId, pairingStatus=$pairingStatus, " +
                "isPassiveEntryAvailable=$isPassiveEntryAvailable, keyType=$keyType, isDefaultKey=$isDefaultKey," +
                " wirelessCapabilities=$wirelessCapabilities)"
    }
}

/** The name under which the RKE side and the wallet clients use a digital key's data. */
typealias EvreZaData2 = EvreZaData
