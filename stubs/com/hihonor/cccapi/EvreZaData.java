// Stands in for the Honor CCC digital key SDK: a digital key as the wallet service reports it.
package com.hihonor.cccapi;

public class EvreZaData {
    public String evreZaId;
    public String vehicleId;
    /** STATUS_ACTIVE, STATUS_SUSPENDED, STATUS_TERMINATED, STATUS_UNTRACKED or STATUS_INACTIVE_TRACKED. */
    public String pairingStatus;
    /** WCC1, WCC2 or WCC3. */
    public String wcc;
    /** OWNER or FRIEND. */
    public String keyType;

    @Override
    public String toString() {
        return "EvreZaData(evreZaId=" + evreZaId + ", vehicleId=" + vehicleId + ", pairingStatus=" + pairingStatus
                + ", wcc=" + wcc + ", keyType=" + keyType + ")";
    }
}
