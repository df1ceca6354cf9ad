/*
 * Converts the app's pairing status, key type and wireless technology enums into the matching
 * solrivo enums. Each mapping is a total function: null or any value not listed falls to a default
 * result.
 */
package app.evreza.cn

import app.evreza.model.KeyType
import app.evreza.model.PairingStatus
import app.evreza.model.WirelessTechnology
import solrivo.KeyRole
import solrivo.PairingState
import solrivo.RadioTechnology

internal object StateMapper {
    /**
     * Two statuses map to ACTIVE_UNTRACKED and two to NOT_PAIRED; null, for example, gives
     * KEY_NOT_FOUND_ON_THIS_DEVICE.
     */
    fun mapStatus(status: PairingStatus?): PairingState = when (status) {
        PairingStatus.STATUS_ACTIVE -> PairingState.ACTIVE
        PairingStatus.STATUS_UNTRACKED -> PairingState.ACTIVE_UNTRACKED
        PairingStatus.STATUS_INACTIVE_TRACKED -> PairingState.ACTIVE_UNTRACKED
        PairingStatus.STATUS_SUSPENDED -> PairingState.NOT_PAIRED
        PairingStatus.STATUS_TERMINATED -> PairingState.NOT_PAIRED
        else -> PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
    }

    /**
     * Only null and UNKNOWN give KeyRole.UNKNOWN; any KeyType other than FRIEND, OWNER and UNKNOWN
     * maps to HIDDEN_BY_OS.
     */
    fun mapRole(keyType: KeyType?): KeyRole = when (keyType) {
        null -> KeyRole.UNKNOWN
        KeyType.FRIEND -> KeyRole.FRIEND
        KeyType.OWNER -> KeyRole.OWNER
        KeyType.UNKNOWN -> KeyRole.UNKNOWN
        else -> KeyRole.HIDDEN_BY_OS
    }

    /**
     * Null and any technology besides NFC, BLE and UWB give UNRECOGNIZED.
     */
    fun mapTechnology(technology: WirelessTechnology?): RadioTechnology = when (technology) {
        WirelessTechnology.NFC -> RadioTechnology.NFC
        WirelessTechnology.BLE -> RadioTechnology.BLE
        WirelessTechnology.UWB -> RadioTechnology.UWB
        else -> RadioTechnology.UNRECOGNIZED
    }
}
