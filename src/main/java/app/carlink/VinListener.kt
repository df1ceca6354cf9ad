package app.carlink

/**
 * Told the vehicle's VIN once the head unit has reported it.
 */
internal interface VinListener {
    fun onVinReceived(vin: String)
}
