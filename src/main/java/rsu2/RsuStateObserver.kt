/*
 * Single-method observer, usable as a lambda. An exception may arrive with an unchanged state.
 */
package rsu2

fun interface RsuStateObserver {

    fun onStateChanged(newState: RsuRegistrationState, e: Throwable?)
}
