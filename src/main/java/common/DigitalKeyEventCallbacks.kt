package common

/** Receives the events of one digital key from the wallet. */
interface DigitalKeyEventCallback2 {
    fun onKeyStatusChanged(event: String?, oldStatus: String?, newStatus: String?)
    fun onProprietaryDataChanged(event: String?, eventType: Int, timestamp: Int, data: ByteArray)
    fun onUserAuthPolicyChanged(event: String?, userAuthPolicy: String?)
    fun onVehicleNotification(event: String?, data: ByteArray)
}

/** Receives the remote keyless entry events of one digital key from the wallet. */
interface DigitalKeyRkeEventCallback {
    fun onKeyStatusChanged(event: String?, oldStatus: String?, newStatus: String?)
    fun onProprietaryDataChanged(event: String?, eventType: Int, timestamp: Int, data: ByteArray)
    fun onVehicleNotification(event: String?, data: ByteArray)
}

/** Receives the events of one key sharing session from the wallet. */
interface SharingEventCallback {
    fun onKeyStatusChanged(event: String?, oldStatus: String?, newStatus: String?)
    fun onProprietaryDataChanged(event: String?, eventType: Int, timestamp: Int, data: ByteArray)
    fun onVehicleNotification(event: String?, data: ByteArray)
}
