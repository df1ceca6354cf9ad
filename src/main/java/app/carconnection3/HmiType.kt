/*
 * HMI generation of each head unit; UNKNOWN is replayed before any connection handle exists.
 */
package app.carconnection3

enum class HmiType {
    ID4,
    ID4PlusPlus,
    ID5,
    ID6,
    ID7_OR_8,
    UNKNOWN,
}
