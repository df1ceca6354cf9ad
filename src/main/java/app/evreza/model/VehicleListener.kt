/*
 * Receiver of vehicle events. Only the connection status and OEM app message callbacks must be
 * implemented, and the others default to doing nothing.
 */
package app.evreza.model

interface VehicleListener {
    fun onProprietaryDataChanged() {
    }

    fun onStatusChanged(status: String?) {
    }

    fun onUserAuthenticationPolicyChanged(policy: String?) {
    }

    fun onVehicleConnectionStatusUpdated(isConnected: Boolean)

    fun onVehicleNotificationReceived(notification: ByteArray?) {
    }

    fun onVehicleOemAppMessageReceived(appId: ByteArray?)

    fun onWccChanged(wcc: String?) {
    }
}
