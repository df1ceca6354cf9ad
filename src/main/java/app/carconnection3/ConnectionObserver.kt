/*
 * Receiving side of ConnectionManager2's fan-out: the ConnectionListener callbacks plus
 * onConnectionLost, which fires when Bluetooth reports it is not connected. New observers first
 * get a replay of the current transport and head unit state.
 */
package app.carconnection3

import app.talritia.HeadUnitType
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError

interface ConnectionObserver {
    fun onConnectionLost()
    fun onVinReceived(vin: String)
    fun onSsidReceived(ssid: String)
    fun onHeadUnitInfo(headUnitId: String, id_output: Long, lifeCycleId: String, installationId: String, usesGPSData: Boolean)
    fun onError(carConnectionError: CarConnectionError?)
    fun onHeadUnitStateChanged(headUnit: HeadUnitType, hmiType: HmiType, connectionState: ConnectionState)
    fun onConnectionStateChanged(connectionType: ConnectionType, connectionStatus: ConnectionStatus)
    fun onHeadUnitRemoved(headUnit: HeadUnitType)
}
