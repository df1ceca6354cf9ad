package rsu

/**
 * Told whether the phone is registered as the head unit's RSU upload source, with the error when a registration
 * failed.
 */
interface RsuUploadListener {
    fun onConnectionChanged(success: Boolean, error: Throwable?)
}
