/*
 * Forwards each listener event to the remote keyless entry bridge as the matching outgoing
 * message. Every send is posted to the main thread through one handler, so events may arrive on
 * any thread. Each listener method returns at once, and its message goes out later. Sends run on
 * the main thread in the order they were posted. Completion callbacks only log, except for
 * passthrough data.
 */
package app.keyless

import android.os.Handler
import android.os.Looper
import evreza.rke.PgnRkeActionExecutionStatus
import evreza.rke.PgnRkeSuccessResponse
import evreza.rke.PgnRkeVehicleConnectionState
import evreza.rke.RemoteKeylessEntryApi
import evreza.rke.VehicleReport
import syrivan.ActionListener
import dorrodor.DorroDorLogs

/**
 * ActionListener implementation that sends RKE messages on the main thread
 */
class MainThreadRkeSender(
    private val bridge: RemoteKeylessEntryApi
) : ActionListener {
    
    private val logger = DorroDorLogs.logger
    /**
     * The handler is bound to the main looper, so every posted block runs on the UI thread in the
     * order it was posted. This holds even when events come from several threads.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    override fun onSessionOpened(executionStatus: PgnRkeSuccessResponse) {
        handler.post {
            bridge.sendStopSessionResponse(executionStatus) {
                logger.debug("sendStopSessionResponse: RkeSuccessResponse message sent")
            }
        }
    }

    override fun onSessionClosed(executionStatus: PgnRkeSuccessResponse) {
        handler.post {
            bridge.sendStopEnduringActionResponse(executionStatus) {
                logger.debug("sendStopEnduringActionResponse: RkeSuccessResponse message sent")
            }
        }
    }

    /**
     * The full execution status is logged after sending, so its text form appears in info logs.
     */
    override fun onVehicleStatus(executionStatus: PgnRkeActionExecutionStatus) {
        handler.post {
            bridge.sendExecutedActionStatus(executionStatus) {
                logger.info("sendExecutedActionStatus message {} sent", executionStatus)
            }
        }
    }

    override fun onPassiveEntryChanged(isActive: Boolean) {
        handler.post {
            bridge.sendActiveSessionUpdated(isActive) {
                logger.info("sendActiveSessionUpdated message {} sent", isActive)
            }
        }
    }

    override fun onActionStarted(response: PgnRkeSuccessResponse) {
        handler.post {
            bridge.sendStartSessionResponse(response) {
                logger.debug("sendStartSessionResponse: RkeSuccessResponse message sent")
            }
        }
    }

    /**
     * The bridge accepts a list of connection states. A single state is wrapped in a one-element
     * list here.
     */
    override fun onActionResult(rkeVehicleConnectionState: PgnRkeVehicleConnectionState) {
        handler.post {
            bridge.sendVehicleConnectionStates(listOf(rkeVehicleConnectionState)) {
                logger.debug("sendVehicleConnectionStates message sent")
            }
        }
    }

    override fun onErrorReceived(vehicleReport: VehicleReport) {
        handler.post {
            bridge.sendVehicleReport(vehicleReport) {
                logger.debug("sendVehicleReport message sent")
            }
        }
    }

    /**
     * The raw bytes are passed on unchanged. The completion callback is empty, so nothing is
     * logged for this message.
     */
    override fun onDataReceivedUpdate(passthroughData: ByteArray) {
        handler.post {
            bridge.sendPassthroughDataFromVehicle(passthroughData) { }
        }
    }
}
