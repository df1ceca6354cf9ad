package app.evreza.model

/**
 * UNKNOWN is the fallback when the version is none of WCC1 to WCC3.
 */
enum class WccVersion {
    // WCC(Wallet Car Communication) protocol version 1 is used
    WCC1,

    // WCC(Wallet Car Communication) protocol version 2 is used
    WCC2,

    // WCC(Wallet Car Communication) protocol version 3 is used
    WCC3,

    // WCC(Wallet Car Communication) protocol version is unknown
    UNKNOWN
}
