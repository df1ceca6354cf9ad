package app.evreza.model

/**
 * SUPPORTED is the only value stating that creation is possible; each other value names one
 * blocking condition.
 */
enum class CreatePossibility {
    // this device doesn't support digital key
    NOT_SUPPORTED,

    // this device doesn't include digital key framework (DKF), need to download it or system upgrade
    SYSTEM_UPDATE_REQUIRED,

    // this device has been able to create digital key
    SUPPORTED,

    // device is not protected
    DEVICE_NOT_PROTECTED,

    // device is disconnected with phone network service
    DISCONNECTED_FROM_NETWORK,

    // NFC is disabled
    NFC_NOT_ON,

    // secure NFC is enabled
    SECURE_NFC_ON,

    // digital key wallet application is not installed
    WALLET_NOT_INSTALLED,

    // digital key wallet application needs to be updated
    WALLET_UPDATE_REQUIRED,

    // DKF needs to be updated
    DKF_UPDATE_REQUIRED
}
