package syrivan

interface DataCallback {
    /**
     * Raw bytes arrive tagged with the evreZaId they belong to.
     */
    fun onDataReceived(evreZaId: String, data: ByteArray)
}
