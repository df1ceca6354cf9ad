/*
 * Receives car-connection callbacks and forwards each one to Flutter through two generated Flutter
 * API objects: most go to the car-connection manager API, and the companion device pairing prompt
 * goes to the pairing API. Each callback maps native enums and data into bridge types, then
 * launches a coroutine that sends the message and logs the result with logResult. Events that
 * can't be mapped are not sent: an UNKNOWN connection state or an unrecognised network type or
 * status is logged as an error, and a null pairing error is dropped silently. Apart from its scope
 * and logger, the listener keeps no state, so callbacks can arrive in any order.
 */
package car.connection2

import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.talritia.HeadUnitType
import bridge2.BridgeCarNetworkConnectionChanged
import bridge2.BridgeConnectionChanged
import bridge2.BridgeConnectionState
import bridge2.ConnectionState2 as BridgeConnectionStatus
import bridge2.ConnectionType2 as BridgeConnectionType
import bridge2.BridgeSecurityInformation
import bridge2.ConnectionType as BridgeTransportType
import bridge2.BridgeVehicleInformation
import bridge2.BridgeVerboseSystemInformation
import bridge2.CarConnectionManagerFlutterApi
import bridge2.CompanionDevicePairingFlutterApi
import bridge2.ConnectionProtocol
import bridge2.MguGeneration
import bridge2.PairingAbortReason
import bridge2.PairingAborted
import bridge2.BridgeSystemInformation as SystemInformation
import car.connection2.CarConnectionBridge.CarConnectionCallbacks
import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInformation
import app.common.logResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CarConnectionListener(
    private val carConnectionManagerFlutterApi: CarConnectionManagerFlutterApi,
    private val cdpFlutterApi: CompanionDevicePairingFlutterApi
) : CarConnectionCallbacks {

    /**
     * Sends go through the main dispatcher, so each Flutter platform-channel call runs on the main
     * thread, whichever thread invokes the callback.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val logger = SLF4jLogger()

    override fun onConnectionChanged(headUnit: HeadUnitType, state: ConnectionState, hmiType: HmiType) {
        // UNKNOWN is filtered out here because mapConnectionState would otherwise turn it into
        // STOPPED through its else branch and report a false disconnect.
        if (state == ConnectionState.UNKNOWN) {
            scope.launch {
                logger.error(
                    "$TAG onConnectionChanged " +
                        "state $state" +
                        " for $headUnit"
                )
            }
            return
        }

        // The event is built before launching, so the coroutine captures finished values rather
        // than reading callback arguments later.
        val connectionChanged = BridgeConnectionChanged(
            transportType = mapTransportType(headUnit),
            connectionState = mapConnectionState(state),
            headUnitType = mapHeadUnitType(headUnit),
            hmiType = mapHmiType(hmiType)
        )

        scope.launch {
            carConnectionManagerFlutterApi.sendConnectionChanged(connectionChanged) { result: Result<Unit> ->
                logResult(logger, result, TAG)
            }
        }
    }

    override fun onHandshakeSuccess(headUnit: HeadUnitType) {
        scope.launch {
            // Only the protocol derived from the head unit is sent, for example MGU becomes
            // ConnectionProtocol.MGU.
            val handshakeResult = mapHeadUnitType(headUnit)
            carConnectionManagerFlutterApi.sendBluetoothHandshakeSuccess(handshakeResult) { result: Result<Unit> ->
                logResult(logger, result, TAG)
            }
        }
    }

    override fun onCompanionDevicePairingRequired() {
        scope.launch {
            cdpFlutterApi.sendPairingRequired { result: Result<Unit> ->
                logResult(logger, result, TAG)
            }
        }
    }

    override fun onPairingAborted(carConnectionError: CarConnectionError?) {
        // A null error sends nothing and logs nothing.
        carConnectionError ?: return

        val reason = mapPairingError(carConnectionError)
        // A missing message is sent as empty details rather than null.
        val details = carConnectionError.errorMessage ?: ""
        val pairingAborted = PairingAborted(reason, details)
        scope.launch {
            carConnectionManagerFlutterApi.sendPairingAborted(pairingAborted) { result: Result<Unit> ->
                logResult(logger, result, TAG)
            }
        }
    }

    /**
     * Checks run in a fixed order: the certificate message first, then the user-rejection error
     * code, then a lookup by name. A certificate message therefore wins even when the error code
     * is JWT_PAIRING_USER_REJECTED.
     */
    private fun mapPairingError(carConnectionError: CarConnectionError): PairingAbortReason {
        // The message text is spelled differently from the enum constant, so the name lookup below
        // would not match it and this explicit check is needed.
        if ("CERT_PERSISTANCE_ERROR" == carConnectionError.errorMessage) {
            return PairingAbortReason.CERT_PERSISTENCE_ERROR
        }
        // User rejection is decided by the error code, not by the message text.
        if (CarConnectionError.Error.JWT_PAIRING_USER_REJECTED == carConnectionError.error) {
            return PairingAbortReason.USER_REJECTED
        }
        // The message must equal a constant name exactly, case included. For example,
        // "USER_REJECTED" maps to USER_REJECTED whatever the error code, while a null or unmatched
        // message yields UNKNOWN.
        return PairingAbortReason.values().find { it.name == carConnectionError.errorMessage } ?: PairingAbortReason.UNKNOWN
    }

    /**
     * Any ConnectionState besides the three listed falls to STOPPED.
     */
    private fun mapConnectionState(connectionState: ConnectionState) = when (connectionState) {
        ConnectionState.CONNECTING -> BridgeConnectionState.STARTING
        ConnectionState.CONNECTED -> BridgeConnectionState.STARTED
        ConnectionState.DISCONNECTED -> BridgeConnectionState.STOPPED
        else -> BridgeConnectionState.STOPPED
    }

    /**
     * Has no else branch, so a new HeadUnitType value must be handled here and in mapHeadUnitType
     * before the code compiles.
     */
    private fun mapTransportType(headUnitType: HeadUnitType): BridgeTransportType = when (headUnitType) {
        HeadUnitType.A4A -> BridgeTransportType.BASE
        HeadUnitType.MGU -> BridgeTransportType.WIFI
    }

    private fun mapHeadUnitType(headUnitType: HeadUnitType): ConnectionProtocol = when (headUnitType) {
        HeadUnitType.A4A -> ConnectionProtocol.A4A
        HeadUnitType.MGU -> ConnectionProtocol.MGU
    }

    /**
     * HMI types not listed, for example any newer generation, are reported as
     * MguGeneration.UNKNOWN.
     */
    private fun mapHmiType(hmiType: HmiType) = when (hmiType) {
        HmiType.ID4 -> MguGeneration.ID4
        HmiType.ID4PlusPlus -> MguGeneration.ID4PP
        HmiType.ID5 -> MguGeneration.ID5
        HmiType.ID6 -> MguGeneration.ID6
        HmiType.ID7_OR_8 -> MguGeneration.ID7OR8
        else -> MguGeneration.UNKNOWN
    }

    private companion object {
        /**
         * Prefixes every log message and result log from this listener.
         */
        val TAG = CarConnectionListener::class.java.simpleName
    }

    override fun onVin(vin: String) {
        scope.launch {
            carConnectionManagerFlutterApi.sendVinAvailable(vin) { result: Result<Unit> -> logResult(logger, result, TAG) }
        }
    }

    override fun onConnectingToWiFi(ssid: String) {
        scope.launch {
            carConnectionManagerFlutterApi.sendConnectingToCarWiFi(ssid) { result: Result<Unit> -> logResult(logger, result, TAG) }
        }
    }

    /**
     * devTokenAllowed travels as a separate argument beside the system information rather than
     * inside it.
     */
    override fun onTokenRequired(headUnitId: String, currentTimeInSeconds: Long, lifeCycleId: String, installationId: String, devTokenAllowed: Boolean) {
        // Unlike onVehicleInformation, this passes installationId, which that method leaves to the
        // constructor's default.
        val systemInformation = SystemInformation(headUnitId, currentTimeInSeconds, lifeCycleId, installationId)

        scope.launch {
            carConnectionManagerFlutterApi.sendTokenRequired(systemInformation, devTokenAllowed) { result: Result<Unit> ->
                logResult(logger, result, TAG)
            }
        }
    }

    override fun onCarNetworkChanged(type: ConnectionType, state: ConnectionStatus) {
        // Only WIFI and BLUETOOTH are mapped, and WIFI is reported as WIFI_TCP; any other type
        // becomes null and is rejected below.
        val connectionType = when (type) {
            ConnectionType.WIFI -> BridgeConnectionType.WIFI_TCP
            ConnectionType.BLUETOOTH -> BridgeConnectionType.BLUETOOTH
            else -> null
        }

        val status = when (state) {
            ConnectionStatus.CONNECTED -> BridgeConnectionStatus.CONNECTED
            ConnectionStatus.DISCONNECTED -> BridgeConnectionStatus.DISCONNECTED
            else -> null
        }

        // The type is checked before the status, so when both are unmapped only the type error is
        // logged.
        if (connectionType == null) {
            scope.launch { logger.error("$TAG onCarNetworkConnectionChanged: Unexpected value for ${ConnectionType::class.java.simpleName}, Enum Value not found.") }
            return
        }

        if (status == null) {
            scope.launch { logger.error("$TAG onCarNetworkConnectionChanged: Unexpected value for ${ConnectionStatus::class.java.simpleName}, Enum Value not found.") }
            return
        }

        scope.launch {
            val changedEventBridge = BridgeCarNetworkConnectionChanged(connectionType, status)
            carConnectionManagerFlutterApi.sendCarNetworkConnectionChanged(changedEventBridge) { result: Result<Unit> ->
                logResult(logger, result, TAG)
            }
        }
    }

    override fun onVehicleInformation(information: VehicleInformation) {
        // Nulls are replaced so that Flutter receives non-null values: strings become empty, and a
        // missing head-unit time arrives as -1.
        val systemInformation = SystemInformation(
            headUnitId = information.headUnitId ?: "",
            headUnitCurrentTimeInSeconds = (information.currentTimeInSeconds ?: -1L),
            lifeCycleId = information.lifeCycleId ?: ""
        )
        val verboseSystemInformation = BridgeVerboseSystemInformation(
            sdipVersion = information.sdipVersion ?: "",
            softwarePu = information.softwarePu ?: "",
            hardwarePu = information.hardwarePu ?: "",
            ecu = information.ecu ?: "",
            softwareVersion = information.softwareVersion ?: "",
            hmiVersion = information.hmiVersion ?: "",
            servicePack = information.servicePack ?: "",
            cvin = information.cvin ?: "",
        )
        // Missing token or ACL lists become empty lists, and missing development-token permission
        // counts as false.
        val securityInformation = BridgeSecurityInformation(
            tokens = information.supportedTokens ?: listOf(),
            aclPolicies = information.supportedACLs ?: listOf(),
            developmentTokensEnabled = information.developmentTokensAllowed ?: false
        )
        val vehicleInformationBridge = BridgeVehicleInformation(
            systemInformation = systemInformation,
            verboseSystemInformation = verboseSystemInformation,
            securityInformation = securityInformation
        )

        scope.launch {
            carConnectionManagerFlutterApi.sendVehicleInformationReceived(vehicleInformationBridge) { result: Result<Unit> ->
                logResult(logger, result, TAG)
            }
        }
    }
}
