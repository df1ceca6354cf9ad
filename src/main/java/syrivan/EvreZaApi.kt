package syrivan

interface EvreZaApi {

    suspend fun startKeyExchange(evreZaData: EvreZaData, listener: StatusListener)

    suspend fun stopKeyExchange(evreZaData: EvreZaData)

    /**
     * Reports a key exchange status change. The previous status may be null.
     */
    interface StatusListener {
        fun onStatusChanged(oldStatus: String?, newStatus: Boolean)
    }
}
