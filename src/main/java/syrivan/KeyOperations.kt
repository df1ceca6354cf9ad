package syrivan

interface KeyOperations {
    /**
     * Incoming bytes arrive through the DataCallback given here or to connect.
     */
    fun subscribe(dataCallback: DataCallback): Boolean
    fun sendData(evreZaId: String, dataBytes: ByteArray)
    fun close()
    fun connect(vehicleId: String, dataCallback: DataCallback)
}
