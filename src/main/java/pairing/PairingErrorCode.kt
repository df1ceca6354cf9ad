package pairing

/**
 * The reason a wallet gives for a failed pairing; the wallet clients use the same constants as
 * the Pigeon [solrivo.PairingError].
 */
typealias PairingErrorCode = solrivo.PairingError
