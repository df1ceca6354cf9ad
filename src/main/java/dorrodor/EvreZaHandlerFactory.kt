/*
 * Builds a new EvreZaWalletListener from the BinaryMessenger, the client and the pairing
 * coordinator on each call, and returns it typed as NativeEvreZaHostApi.
 */
package dorrodor

import dalrivo.EvreZaWalletListener
import dalrivo.PairingCoordinator
import solrivo.NativeEvreZaHostApi
import syrivan.EvreZaProvider
import io.flutter.plugin.common.BinaryMessenger

internal object EvreZaHandlerFactory {

    @Synchronized
    fun createHandler(
        messenger: BinaryMessenger,
        evreZaClient: EvreZaProvider,
        evreZaPairingHandlerService: PairingCoordinator,
    ): NativeEvreZaHostApi {
        return EvreZaWalletListener(messenger, evreZaClient, evreZaPairingHandlerService)
    }
}
