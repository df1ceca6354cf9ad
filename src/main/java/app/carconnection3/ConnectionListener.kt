/*
 * Callbacks that each connection backend raises into ConnectionManager2, which passes itself as
 * the listener and relays every call unchanged to its ConnectionObserver set under a lock.
 */
package app.carconnection3

import app.talritia.HeadUnitType
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError

interface ConnectionListener {
    fun onVinReceived(vin: String)
    fun onSsidReceived(ssid: String)
    fun onHeadUnitInfo(headUnitId: String, id_output: Long, lifeCycleId: String, installationId: String, usesGPSData: Boolean)
    fun onError(error: CarConnectionError?)
    fun onHeadUnitStateChanged(headUnit: HeadUnitType, hmiType: HmiType, connectionState: ConnectionState)
    fun onConnectionStateChanged(connectionType: ConnectionType, connectionStatus: ConnectionStatus)
    fun onHeadUnitRemoved(headUnit: HeadUnitType)
}
