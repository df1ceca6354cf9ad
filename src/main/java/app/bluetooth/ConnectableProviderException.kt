/*
 * Exception that carries only a message for failures in the provider.
 */
package app.bluetooth

class ConnectableProviderException(message: String) : Exception(message)
