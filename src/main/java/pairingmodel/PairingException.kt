package pairingmodel

/**
 * The head unit could not give what a pairing needs.
 */
class PairingException(message: String) : Exception(message)
