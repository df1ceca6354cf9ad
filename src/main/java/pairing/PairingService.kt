package pairing

/**
 * A wallet client that reports pairing results to a [PairingListener].
 */
interface PairingService {
    fun setPairingListener(listener: PairingListener)
}
