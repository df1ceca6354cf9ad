/*
 * Callbacks for session opening and closing, action start and result, vehicle status,
 * passive-entry availability, errors and raw incoming data, each carrying the matching RKE
 * response type.
 */
package syrivan

import evreza.rke.PgnRkeActionExecutionStatus
import evreza.rke.PgnRkeSuccessResponse
import evreza.rke.PgnRkeVehicleConnectionState
import evreza.rke.VehicleReport

interface ActionListener {
    fun onSessionOpened(sessionOpenInfo: PgnRkeSuccessResponse)
    fun onSessionClosed(successResponse: PgnRkeSuccessResponse)
    fun onVehicleStatus(actionExecutionStatus: PgnRkeActionExecutionStatus)
    fun onPassiveEntryChanged(isAvailable: Boolean)
    fun onActionStarted(successMessage: PgnRkeSuccessResponse)
    fun onActionResult(status: PgnRkeVehicleConnectionState)
    fun onErrorReceived(errorMessage: VehicleReport)
    fun onDataReceivedUpdate(data: ByteArray)

}
