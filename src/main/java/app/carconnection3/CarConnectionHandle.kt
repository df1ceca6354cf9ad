/*
 * Backend connection that ConnectionManager2 starts, stops and queries to replay head unit state.
 */
package app.carconnection3

import app.talritia.HeadUnitType

interface CarConnectionHandle {
    fun start()
    fun stop()
    val headUnit: HeadUnitType
    val hmiType: HmiType
    val connectionState: ConnectionState
}
