package app.carconnection3

import app.talritia.HeadUnitType

/**
 * startConnections calls start on every call, so implementations see start more than once.
 */
interface CarConnectionHandle {
    fun start()
    fun stop()
    fun getHeadUnit(): HeadUnitType
    fun getHmiType(): HmiType
    fun getConnectionState(): ConnectionState
}
