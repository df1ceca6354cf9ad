package com.sysalio.connected.coex.event

/**
 * Each member carries the broadcast action string used for intents and the intent filter, not its
 * constant name.
 */
enum class BluetoothCoexEvent(private val mName: String) {

    /**
     * Indicates the server has been started.
     */
    START("START_COEX_ACTION"),

    /**
     * Indicates the server has been stopped.
     */
    STOP("STOP_COEX_ACTION"),

    /**
     * Indicates that a SDK client has established a SPP connection.
     */
    SPP_CONNECTED("SPP_CONNECTED_COEX_ACTION"),

    /**
     * Indicates that a SDK client has lost its established SPP connection.
     */
    SPP_DISCONNECTED("SPP_DISCONNECTED_COEX_ACTION"),

    /**
     * Indicates that a SDK client has been successfully initiated a handshake start.
     */
    HS_STARTED("HS_STARTED_COEX_ACTION"),

    /**
     * Indicates that a SDK client has been successfully changed the HUD to Bluetooth.
     */
    HS_SUCCESS("HS_SUCCESS_COEX_ACTION"),

    /**
     * Indicates that a SDK client was unable switch to Bluetooth.
     */
    HS_FAILED("HS_FAILED_COEX_ACTION"),

    /**
     * Internal action to query all registered clients from BluetoothCoexServer.
     */
    QUERY_CLIENTS("QUERY_CLIENTS_COEX_ACTION"),

    /**
     * Internal action to register a client in BluetoothCoexServer.
     */
    REGISTER_CLIENT("REGISTER_CLIENT_COEX_ACTION"),

    /**
     * Internal action to remove a client from BluetoothCoexServer.
     */
    UNREGISTER_CLIENT("UNREGISTER_CLIENT_COEX_ACTION");

    /**
     * Is used to check if the otherName matches the action name of this enum member.
     */
    fun equalsName(otherName: String): Boolean =mName == otherName

    /**
     * The aggregator's filter and the notifier's intents both take the action from toString, so it
     * must return the action string.
     */
    override fun toString(): String =mName
    companion object {
        /**
         * Converts an action string to the matching event, or null if none matches.
         */
        @JvmStatic
        fun convertToConnectionEvent(value: String): BluetoothCoexEvent? {
            // Stays null when no member's action string equals value. No two members share one, so
            // at most one match is found.
            var returnValue: BluetoothCoexEvent? = null
            for (state in BluetoothCoexEvent.values()) {
                if (state.equalsName(value)) {
                    returnValue = state
                }
            }
            return returnValue
        }
    }


}
