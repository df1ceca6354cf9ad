/*
 * Returns a pairing activity-result listener from PairingListenerFactory only when
 * DeviceManufacturer.isEnabled() is true; otherwise callers receive null and must handle it.
 */
package dorrodor

import evreza.pairing.PairingListenerFactory
import dalrivo.PairingCoordinator
import syrivan.ActivityResultListener
import syrivan.DeviceManufacturer

internal object EvreZaPairingHandlerFactory {

    fun createPairingHandler(evreZaPairingHandlerService: PairingCoordinator): ActivityResultListener? {
        DeviceManufacturer.isEnabled()
        return if (DeviceManufacturer.isEnabled()) {
            PairingListenerFactory.create(evreZaPairingHandlerService)
        } else null
    }
}
