/*
 * Internal exception pairing a description with the underlying exception that caused it.
 */
package bridge.tcp

internal class BridgeException(message: String, cause: Exception) : Exception(message, cause)
