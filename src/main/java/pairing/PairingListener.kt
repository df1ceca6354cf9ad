package pairing

import app.evreza.model.EvreZaData

/**
 * Receives the outcome of a key creation that a wallet ran.
 */
interface PairingListener {
    fun onPairingSuccess(evreZaData: EvreZaData)
    fun onPairingError(exception: PairingError)
}
