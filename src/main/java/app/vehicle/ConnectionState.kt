/*
 * A closed set of four vehicle connection states, each a field-less data object.
 */
package app.vehicle

sealed interface ConnectionState {
    data object Demo :
        ConnectionState
    data object Predelivery :
        ConnectionState
    data object NonConnected :
        ConnectionState
    data object Connected :
        ConnectionState
}
