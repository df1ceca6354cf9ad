// Stands in for the OPPO CCC digital key SDK: a digital key as the car key service reports it.
package org.solrafen.android.ccc.evreza;

public class EvreZaData {
    private final String id;
    private final String name;
    private final String pairingState;
    private final String wccVersion;
    private final String keyType;

    /**
     * name is the vehicle the key opens; pairingState STATUS_ACTIVE, ...; wccVersion WCC1 to
     * WCC3; keyType OWNER or SHARED.
     */
    public EvreZaData(String id, String name, String pairingState, String wccVersion, String keyType) {
        this.id = id;
        this.name = name;
        this.pairingState = pairingState;
        this.wccVersion = wccVersion;
        this.keyType = keyType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPairingState() {
        return pairingState;
    }

    public String getWccVersion() {
        return wccVersion;
    }

    public String getKeyType() {
        return keyType;
    }
}
