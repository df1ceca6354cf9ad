package devicelink2

/**
 * Receives information regarding connection state changes to currently connected applications.
 */
interface AppConnectionListener {
    /**
     * Called directly from the host's state change, on the caller's thread, not through the
     * dispatcher.
     */
    fun onAppConnected(app: RegisteredApp)

    fun onAppDisconnected(app: RegisteredApp)
}
