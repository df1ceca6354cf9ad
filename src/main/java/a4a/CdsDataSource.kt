package a4a

/**
 * Source of CDS property values addressed by property name. All listeners on one property share a
 * single registration, whose interval is set by the first listener.
 */
interface CdsDataSource {

    /**
     * gets the value currently in CarConnectionData
     * @throws RunTimeException if CarConnectionData has not been initialised or some other error happened that couldn't be recovered from
     */
    fun getValue(propertyName: String): Any

    /**
     * sets the value on CarConnectionData
     */
    fun setRawValue(propertyName: String, rawValue: String)

    /** Unregister a raw-listener for the property specified */
    fun unregisterRawListener(propertyName: String, listener: CdsDataListener)

    /** Register a (raw) CDS Listener for the property specified.
     *  Further registrations for the same property add the listener but keep the first interval.
     */
    fun registerRawListener(
        propertyName: String,
        updateRateMs: Int,
        listener: CdsDataListener
    )

    /** Register a cds listener for the property specified.
     *  Further registrations for the same property add the listener but keep the first interval.
     */
    fun registerListener(propertyName: String, updateRateMs: Int, listener: CdsDataListener)

    /** Unregister the listener for the property specified */
    fun unregisterListener(propertyName: String, listener: CdsDataListener)

    /**
     * Tells whether values can currently be read, set or registered for.
     */
    val isConnected: Boolean
}
