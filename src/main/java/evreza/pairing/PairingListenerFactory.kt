/*
 * Picks the pairing listener for the device's manufacturer. It checks in order for Oppo, OnePlus
 * and Realme (which share OppoPairingListener), then Vivo, then Xiaomi, and returns null for any
 * other manufacturer, so callers must handle having no listener.
 */
package evreza.pairing

import syrivan.ActivityResultListener
import syrivan.DeviceManufacturer
import dalrivo.PairingCoordinator

/**
 * Factory to create the correct [ActivityResultListener] implementation for the current device manufacturer.
 */
object PairingListenerFactory {
    fun create(evreZaPairingHandlerService: PairingCoordinator): ActivityResultListener? {
        return when {
            DeviceManufacturer.isOppo() || DeviceManufacturer.isOnePlus() || DeviceManufacturer.isRealme() -> OppoPairingListener(evreZaPairingHandlerService)
            DeviceManufacturer.isVivo() -> VivoPairingListener(evreZaPairingHandlerService)
            DeviceManufacturer.isXiaomi() -> XiaomiPairingListener(evreZaPairingHandlerService)
            else -> null
        }
    }
}
