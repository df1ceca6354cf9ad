/*
 * Connects Flutter requests for car data to the CarConnectionManager upgrade state and returns
 * results through CarDataServerFlutterApi. The CdsService methods check the property name, the
 * connection and, for reads, the VIN before they read a value or register or unregister a
 * listener. Listener updates come back through onDataReceived. Every outcome leaves through
 * sendResponse or sendError, which post to one main-looper handler shared by all instances. Each
 * instance caches the VIN until clearVin is called.
 */
package app.cds

import android.os.Handler
import android.os.Looper
import app.devicelink.CarConnectionManager
import bridge2.BridgeErrorCode
import bridge2.CarDataServerFlutterApi
import a4a.CdsDataListener
import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.connected.car.BaseCarDataValue
import com.sysalio.connected.car.CarData
import com.sysalio.connected.car.data.VehicleVin
import app.common.logResult
import util.errors.MessageRuntimeException

class CdsDataBridge(private val cdsFlutterApi: CarDataServerFlutterApi) : CdsService, CdsDataListener {
    companion object {
        /**
         * Shared by all instances. Posting here runs every Flutter API call on the main thread,
         * whatever thread the caller or the CDS listener uses.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val TAG = CdsDataBridge::class.java.simpleName

        /**
         * Declared as extensions inside the companion so they can reach the instance's private
         * logger, cdsFlutterApi and sendError.
         */
        private fun CdsDataBridge.handleErrorResult(result: Result<Unit>) {
            logger.logResult(result, TAG)
        }

        private fun CdsDataBridge.handleResponseResult(result: Result<Unit>) {
            // A failed response delivery becomes a SEND_MESSAGE_EXCEPTION error. A failed error
            // delivery is only logged by handleErrorResult, so failures cannot repeat in a loop.
            result.exceptionOrNull()?.let {
                logger.error("Exception while submitting CDS message to flutter.", it)
                sendError(BridgeErrorCode.SEND_MESSAGE_EXCEPTION, it.localizedMessage)
            }
            result.onSuccess {
                logger.verbose("Successfully submitted CDS message to flutter.")
            }
        }

        private fun CdsDataBridge.dispatchResponse(propertyName: String, json: String, vin: String) {
            cdsFlutterApi.onResponseMessageReceived(propertyName, json, vin) { result ->
                this.handleResponseResult(result)
            }
        }

        private fun CdsDataBridge.dispatchError(errorType: BridgeErrorCode) {
            cdsFlutterApi.onErrorMessageReceived(errorType) { result ->
                this.handleErrorResult(result)
            }
        }
    }

    private val logger = SLF4jLogger()
    private var vin: String? = null
    
    /**
     * Helper function to check if CDS is connected.
     * Handles the case where CarConnectionManager may not be initialized.
     */
    private fun isCdsConnected(): Boolean {
        // isInitialized is checked first so getInstance is never called before the manager exists;
        // an uninitialized manager counts as disconnected.
        val manager = CarConnectionManager.ManagerHolder
        return if (manager.isInitialized) {
            manager.getInstance().getUpgradeState().isConnected
        } else {
            false
        }
    }

    /**
     * Receives updates for properties registered through registerListener. The checks run in this
     * order: a failed result, then a value that is null or not a BaseCarDataValue, then a missing
     * VIN; each sends its own error code and stops.
     */
    override fun onDataReceived(propertyName: String, result: Result<Any>) {
        logger.debug("CdsDataCallback for property $propertyName received")

        result.exceptionOrNull()?.let {
            logger.error("CdsDataCallback for property $propertyName error:", it)
            sendError(BridgeErrorCode.CDS_LISTENER_ERROR, "on data received: $it")
            return
        }
        val cdsValue = result.getOrNull() as? BaseCarDataValue
        if (cdsValue == null) {
            sendError(BridgeErrorCode.CDS_LISTENER_INVALID_DATA, "cds value is null")
            return
        }
        getConnectedVin()?.let {
            sendResponse(propertyName, cdsValue, it)
            return
        }
        sendError(BridgeErrorCode.CDS_LISTENER_VIN_NOT_AVAILABLE, "connectedVehicleVIN is null")
    }

    private fun getConnectedVin(): String? {
        // Returns the cached VIN when one is set; otherwise it reads vehicle.VIN from the upgrade
        // state.
        return vin?.also {
            logger.debug("getConnectedVehicleVIN - returning cached vin: $it")
        } ?: run {
            var result: String? = null
            try {
                val carData: VehicleVin =
                    CarConnectionManager.ManagerHolder.getInstance().getUpgradeState().getValue("vehicle.VIN") as VehicleVin
                result = carData.vin
                logger.debug("getConnectedVehicleVIN - VIN returned from CDS: $result")
            } catch (e: Exception) {
                logger.error("Unable to load VIN via CDS", e)
            }
            // A null result is stored as well, so the next call asks CDS again instead of
            // returning a cached failure.
            vin = result
            vin
        }
    }

    override fun clearVin() {
        logger.debug("CDS Service clearConnectedVehicleVIN()")
        // After this, the next getConnectedVin call reads the VIN from CDS again.
        vin = null
    }

    override fun isConnected(): Boolean {
        val result = isCdsConnected()
        logger.debug("isConnected result: $result")
        return result
    }

   
    override fun requestValue(propertyName: String) {
        logger.debug("RequestValue called with propertyName=$propertyName")
        // CarData.toType returns -1 for names it does not know; such requests are rejected before
        // any connection check.
        val itemId = CarData.toType(propertyName)
        if (itemId == -1) {
            sendError(BridgeErrorCode.UNKNOWN_PROPERTY, "propertyName is -1")
            return
        }

        if (!isCdsConnected()) {
            sendError(BridgeErrorCode.NOT_CONNECTED, "cds not connected")
            return
        }
        val vin = getConnectedVin()

        // A null or a blank VIN ends the request, because every response is sent together with a
        // VIN.
        if (vin.isNullOrBlank()) {
            sendError(BridgeErrorCode.VIN_NOT_AVAILABLE, "connectedVehicleVIN is null or blank: $vin")
            return
        }
        try {
            val cdsValue = CarConnectionManager.ManagerHolder.getInstance().getUpgradeState().getValue(propertyName)
            // A value that is not a BaseCarDataValue fails the cast and is reported as
            // CDS_GET_VALUE_EXCEPTION.
            sendResponse(propertyName, cdsValue as BaseCarDataValue, vin)
        } catch (e: MessageRuntimeException) {
            sendError(BridgeErrorCode.CDS_DATA_EXCEPTION, e.localizedMessage)
        } catch (e: Exception) {
            sendError(BridgeErrorCode.CDS_GET_VALUE_EXCEPTION, e.localizedMessage)
        }
    }

    override fun registerListener(propertyName: String, interval: Long) {
        logger.debug("RegisterListener called with propertyName=$propertyName, interval=$interval")
        val itemId = CarData.toType(propertyName)
        if (itemId == -1) {
            sendError(BridgeErrorCode.UNKNOWN_PROPERTY, "register listener, propertyName is -1")
            return
        }
        if (!isCdsConnected()) {
            sendError(BridgeErrorCode.NOT_CONNECTED, "cds is disconnected")
            return
        }
        try {
            // Passing this makes later updates for the property arrive in onDataReceived. The
            // interval is narrowed from Long to Int.
            CarConnectionManager.ManagerHolder.getInstance().getUpgradeState().registerListener(propertyName, interval.toInt(), this)
        } catch (e: MessageRuntimeException) {
            sendError(BridgeErrorCode.CDS_REGISTER_LISTENER_CDS_DATA_EXCEPTION, e.localizedMessage)
        } catch (e: Exception) {
            sendError(BridgeErrorCode.CDS_REGISTER_LISTENER_EXCEPTION, e.localizedMessage)
        }
    }

    override fun unregisterListener(propertyName: String) {
        logger.debug("UnregisterListener called with propertyName=$propertyName")
        val itemId = CarData.toType(propertyName)
        if (itemId == -1) {
            sendError(BridgeErrorCode.UNKNOWN_PROPERTY, "unregister listener, propertyName is -1")
            return
        }
        if (!isCdsConnected()) {
            sendError(BridgeErrorCode.NOT_CONNECTED, "cds is disconnected")
            return
        }
        try {
            CarConnectionManager.ManagerHolder.getInstance().getUpgradeState().unregisterListener(propertyName, this)
        } catch (e: MessageRuntimeException) {
            sendError(BridgeErrorCode.CDS_UNREGISTER_LISTENER_CDS_DATA_EXCEPTION, e.localizedMessage)
        } catch (e: Exception) {
            sendError(BridgeErrorCode.CDS_UNREGISTER_LISTENER_EXCEPTION, e.localizedMessage)
        }
    }

    private fun sendResponse(propertyName: String, value: BaseCarDataValue, vin: String) {
        // The value is serialized on the calling thread before posting, so the posted task carries
        // only strings.
        val json = value.toJSON()
        logger.debug("Sending response message with propertyName=$propertyName data=$json, vin=$vin")
        handler.post { dispatchResponse(propertyName, json, vin) }
    }

    private fun sendError(errorType: BridgeErrorCode, message: String) {
        logger.debug("Sending error message with errorType=$errorType, message: $message")
        // Only the error code is dispatched to Flutter; the message text goes only to the debug
        // log.
        handler.post { dispatchError(errorType) }
    }
}
