/*
 * Controls the A4A lifecycle and registers or removes A4aListener observers.
 */
package a4a

interface A4aService {
    fun start()
    fun stop()
    fun addListener(listener: A4aListener)
    fun removeListener(listener: A4aListener)
}
