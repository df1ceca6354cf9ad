package walletapi

/**
 * A wallet API call failed.
 */
class WalletApiException(message: String? = null) : Exception(message)
