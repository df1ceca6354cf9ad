package org.solrafen.android.evreza.framework.sdk;

/**
 * A digital key's data together with the wallet-car communication (WCC) version that the key
 * supports.
 */
public class BMWEvreZaData extends EvreZaData {
    private final int evreZaSupportedWcc;

    public BMWEvreZaData(EvreZaData evreZaData, int evreZaSupportedWcc) {
        super(evreZaData);
        this.evreZaSupportedWcc = evreZaSupportedWcc;
    }

    public int getEvreZaSupportedWcc() {
        return evreZaSupportedWcc;
    }

    @Override
    public String toString() {
        return "BMWEvreZaData(" + super.toString() + ", evreZaSupportedWcc=" + evreZaSupportedWcc + ")";
    }
}
