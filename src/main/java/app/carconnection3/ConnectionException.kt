/*
 * Thrown with joined setup messages; it extends Error, so catching Exception misses it.
 */
package app.carconnection3

class ConnectionException(message: String) : Error(message) {}
