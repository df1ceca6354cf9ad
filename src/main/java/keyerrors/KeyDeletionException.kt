package keyerrors

/**
 * A digital key could not be deleted from the wallet.
 */
class KeyDeletionException(message: String? = null) : Exception(message)
