/*
 * Callbacks for A4A start, connection with a CdsDataSource, disconnection and stop.
 */
package a4a

interface A4aListener {
    fun onStart()
    fun onConnected(cdsDataSource: CdsDataSource)
    fun onDisconnected()
    fun onStop()
    val appName: String
}
