// Stands in for Google Play services Digital Car Key: a digital key as the framework reports it.
package com.google.android.gms.dck;

import java.util.List;

public class DigitalKeyData {
    private final String evreZaId;
    private final String vehicleId;
    private final String keyType;
    private final String status;
    private final boolean defaultKey;
    private final boolean passiveEntryDisabled;
    private final List<Integer> wirelessCapabilities;

    /** keyType TYPE_OWNER, TYPE_FRIEND, ...; status STATUS_ACTIVE, STATUS_TERMINATED, ... */
    public DigitalKeyData(String evreZaId, String vehicleId, String keyType, String status, boolean defaultKey,
            boolean passiveEntryDisabled, List<Integer> wirelessCapabilities) {
        this.evreZaId = evreZaId;
        this.vehicleId = vehicleId;
        this.keyType = keyType;
        this.status = status;
        this.defaultKey = defaultKey;
        this.passiveEntryDisabled = passiveEntryDisabled;
        this.wirelessCapabilities = wirelessCapabilities;
    }

    public String getEvreZaId() {
        return evreZaId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDefaultKey() {
        return defaultKey;
    }

    public boolean isPassiveEntryDisabled() {
        return passiveEntryDisabled;
    }

    public List<Integer> getWirelessCapabilities() {
        return wirelessCapabilities;
    }
}
