/*
 * Declares an exception type whose instances carry no message or cause.
 */
package app.errors

class RemoteException2 : Exception() {
}
