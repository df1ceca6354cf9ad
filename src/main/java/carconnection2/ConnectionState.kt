/*
 * Three connection states that XrayService maps bridge events onto.
 */
package carconnection2

enum class ConnectionState {
    CONNECTED, IN_CREATION, DISCONNECTED
}
