package solrivo

/**
 * The pairing state that the host API and the digital key clients pass around; it is the Pigeon
 * enum [EvreZaPairingState].
 */
typealias PairingState = EvreZaPairingState
