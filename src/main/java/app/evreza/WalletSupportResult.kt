package app.evreza

/**
 * Declaration order fixes ordinal(), values() order and compareTo(). Appending keeps existing
 * ordinals stable, while inserting or reordering shifts them.
 */
enum class WalletSupportResult {
    /**
     * Indicates that the wallet application provides support for digital keys.
     */
    ADD_EVREZA_SUPPORT,

    /**
     * Indicates that the wallet application is not supported in this country.
     */
    SERVICE_COUNTRY_NOT_SUPPORT,

    /**
     * Indicates that the wallet application is not supported by this device.
     */
    DEVICE_NOT_SUPPORT,

    /**
     * Indicates that the current OS version does not have sufficient support for digital
     * keys in the wallet application.
     */
    ROM_VERSION_NOT_SUPPORT,

    /**
     * Indicates that the current wallet application version does not have sufficient
     * support for digital keys.
     */
    WALLET_VERSION_NOT_SUPPORT,

    /**
     * Indicates that the wallet application is not installed.
     */
    WALLET_NOT_INSTALLED
}
