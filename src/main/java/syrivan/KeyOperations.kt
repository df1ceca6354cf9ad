package syrivan

interface KeyOperations {
    /**
     * Takes off a DataCallback given to connect, through which incoming bytes arrive.
     */
    fun unsubscribe(dataCallback: DataCallback): Boolean
    fun sendData(evreZaId: String, dataBytes: ByteArray)
    fun close()
    fun connect(vehicleId: String, dataCallback: DataCallback)
}
