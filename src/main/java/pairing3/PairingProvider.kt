package pairing3

import app.quarozo.PairingCallback
import kotlinx.coroutines.flow.Flow
import pairing.Pairing

/**
 * Pairs with each SDIP core that one transport (Wi-Fi or Bluetooth) reaches. The delegate gives the
 * token that a pairing needs and hears how it ends.
 */
interface PairingProvider {
    val pairingFlow: Flow<Pairing>

    fun setDelegate(delegate: PairingCallback?)
}
