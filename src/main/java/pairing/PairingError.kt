package pairing

/**
 * A failed pairing as a wallet reports it, with its [error] code.
 */
class PairingError(val error: PairingErrorCode) : Exception("Pairing failed: $error")
