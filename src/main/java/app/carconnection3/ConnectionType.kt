/*
 * Transport keys in ConnectionManager2's status map, each seeded DISCONNECTED.
 */
package app.carconnection3

enum class ConnectionType {
    BLUETOOTH,
    WIFI,
}
