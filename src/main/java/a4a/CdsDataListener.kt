package a4a

/** listener to get informed about received CDS data */
interface CdsDataListener {

    /**This method is called when the data is received.
     */
    fun onDataReceived(propertyName: String, result: Result<Any>)
}
