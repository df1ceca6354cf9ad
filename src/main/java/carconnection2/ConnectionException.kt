/*
 * Exception carrying a message and an optional cause that defaults to null.
 */
package carconnection2

class ConnectionException(message: String, cause: Throwable? = null) : Exception(message, cause)
