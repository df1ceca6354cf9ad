package carconnection

/**
 * The service states for [ServiceStateManager].
 */
enum class ConnectionState {
    /**
     * Terminal state - the service must deactivate immediately.
     */
    DEACTIVATED,
    /**
     * The service observes that BT-connection is getting/has been established
     */
    BT_CONNECTED,
    /**
     * Connected in Bluetooth Light mode.
     */
    BT_CONNECTED_TO_MGU,
    /**
     * CarApp is connected via MGU SDK.
     */
    MGU_SDK_CONNECTED,
    /**
     * App is connected via Android 4 Android.
     */
    A4A_SDK_CONNECTED,
    /**
     * App is connected to MGU via a channel that offers two-way communication
     * like Bluetooth Pro or USB.
     */
    FULLY_CONNECTED_TO_MGU;

    /**
     * The declaration order above matters. ServiceStateManager sorts clients by ordinal and the
     * highest wins, so reordering the constants changes the resulting service state.
     */
    companion object {
        /**
         * Connection initiated by the connection service via the MGU SDK.
         */
        const val CONNECTION_MGU_SDK = "mgu-sdk"

        /**
         * Connection initiated by the CarApp itself via the A4A SDK.
         */
        const val CONNECTION_A4A_SDK = "a4a-sdk"

        /**
         * Connection established by the connection service via Bluetooth.
         */
        const val CONNECTION_BLUETOOTH = "bt"

        /**
         * Connection established by the connection service via USB.
         */
        const val CONNECTION_USB = "usb"
    }
}
