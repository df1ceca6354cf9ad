// Stands in for the Honor CCC digital key SDK: whether a digital key can be created, with the service's codes.
package com.hihonor.cccapi;

public enum EvreZaCreationStatus {
    DIGITAL_KEY_CREATION_POSSIBLE(0),
    DIGITAL_KEY_CREATION_IMPOSSIBLE_ANDROID_VERSION_TOO_OLD(1),
    DIGITAL_KEY_CREATION_IMPOSSIBLE_DISCONNECTED_FROM_NETWORK(3),
    DIGITAL_KEY_CREATION_IMPOSSIBLE_NFC_NOT_ON(4),
    DIGITAL_KEY_CREATION_IMPOSSIBLE_WALLET_NOT_INSTALL(7),
    DIGITAL_KEY_CREATION_IMPOSSIBLE_MODEL_NOT_SUPPORTED(-1);

    private final int code;

    EvreZaCreationStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
