/*
 * Runs companion-device pairing between the Flutter side and Android. A trigger first checks the
 * Bluetooth connect permission, then asks the companion device manager to search for a matching
 * device, and launches the returned intent sender from the current activity. The activity result
 * comes back through onActivityResult, which hands the chosen BluetoothDevice's address to the
 * Bluetooth pairing service and maps its PairingResult to a success or failure callback. Failures
 * along this path are reported through onCompanionDevicePairingFailed with a ConnectionErrorCode
 * rather than thrown. Status queries compare the connected vehicle's MAC address with the paired
 * devices, and Wi-Fi queries go straight to the Wi-Fi service.
 */
package app.cdp

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.companion.CompanionDeviceManager
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import app.bluetooth2.BluetoothMonitorProvider
import app.bluetooth2.BtPairingService
import app.bluetooth2.BtPairingService.PairingResult
import app.bluetooth2.CompanionDeviceManagerFacade
import app.bluetooth2.CompanionDeviceManagerFacade.AssociationException
import app.common.AppContextWrapper
import app.common.logResult
import app.wifi.WifiService
import bridge2.BridgeBrand
import bridge2.BridgeCompanionDevicePairingError
import bridge2.CompanionDevicePairingFlutterApi
import bridge2.CompanionDevicePairingNativeApi
import bridge2.ConnectionErrorCode
import bridge2.VehicleConnectionState
import car.connection2.toConnectionBrand
import com.torvatec.car_connection.service.SLF4jLogger
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Pairing work runs as coroutines on scope, which defaults to Dispatchers.Default. The flow spans
 * two entry points: triggerCompanionDevicePairing starts it, and the second half runs only when
 * this object receives the matching onActivityResult call as a registered listener.
 */
@RequiresApi(Build.VERSION_CODES.O)
class CompanionDevicePairingManager(
    private val cdpFlutterApi: CompanionDevicePairingFlutterApi,
    private val permissionChecker: AppContextWrapper,
    private val companionDeviceManager: CompanionDeviceManagerFacade,
    private val activityProvider: () -> Activity?,
    private val bluetoothConnectionMonitorProvider: BluetoothMonitorProvider,
    private val btPairingHandler: BtPairingService,
    private val wifiService: WifiService,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) : PluginRegistry.ActivityResultListener, CompanionDevicePairingNativeApi {
    private val log = SLF4jLogger()

    companion object {
        // Request code identifying the result of the companion device pairing intent
        private val REQUEST_CODE = 343232808
        // Passed with every Flutter callback result to logResult, so each log line names this
        // class.
        val TAG = CompanionDevicePairingManager::class.java.simpleName
    }

    /**
     * The activity is fetched from activityProvider when the launch happens, not at construction.
     * A null means no activity is available right now, and the attempt is then reported as
     * UNEXPECTED_ERROR instead of launching.
     */
    private fun launchPairingIntent(pairingIntentSender: IntentSender) {
        activityProvider().let { activity ->
            if (activity != null) {
                // The null fill-in intent and the zero flag values launch the sender unchanged.
                // The result comes back to onActivityResult tagged with REQUEST_CODE.
                activity.startIntentSenderForResult(
                    pairingIntentSender,
                    REQUEST_CODE,
                    null,
                    0,
                    0,
                    0,
                )
            } else {
                val message =
                    "CompanionDeviceManager.Callback.onDeviceFound: The activity is no longer available"
                log.error(message)
                val error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.UNEXPECTED_ERROR,
                    message = message,
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }
            }
        }
    }

    /**
     * Each PairingResult triggers exactly one Flutter callback. SUCCESS is the only case that
     * reports success; every other value becomes a failure with its own ConnectionErrorCode.
     */
    private fun handlePairingResult(pairingResult: PairingResult) {
        // Declared without a value and assigned once in each failure branch. Kotlin allows this
        // because no path assigns it twice.
        val error: BridgeCompanionDevicePairingError
        when (pairingResult) {
            PairingResult.SUCCESS -> cdpFlutterApi.onCompanionDevicePairingSucceeded { log.logResult(it, TAG) }

            PairingResult.USER_DECLINED -> {
                error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.BT_PAIRING_REJECTED_BY_USER,
                    message = "The user declined the Bluetooth pairing",
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }
            }

            PairingResult.PAIRING_FAILED -> {
                error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.BT_PAIRING_FAILED,
                    message = "The BT Pairing failed due to an unknown error",
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }
            }

            PairingResult.ANDROID_VERSION_INVALID -> {
                error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.ANDROID_VERSION_INVALID,
                    message = "MINSDK for BT pairing is 19",
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }
            }

            PairingResult.BT_ADAPTER_DISABLED -> {
                error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.BT_ADAPTER_DISABLED,
                    message = "The BT Adapter is disabled",
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }
            }
        }
    }

    /**
     * Obtain the [VehicleConnectionState] from the vehicle connected via Bluetooth and
     * [CompanionDeviceManagerFacade.getPairedDevices].
     */
    override fun getCompanionDevicePairingStatus(
        brand: BridgeBrand,
        callback: (Result<VehicleConnectionState>) -> Unit,
    ) = runBlocking {
        // Stays NO_VEHICLE_CONNECTED when the monitor reports no connected vehicle; the
        // paired-device lookup is skipped in that case.
        var status = VehicleConnectionState.NO_VEHICLE_CONNECTED
        val bluetoothConnectionMonitor =
            bluetoothConnectionMonitorProvider.getConnectionMonitor(brand.toConnectionBrand())
        val connectedBtDevice = bluetoothConnectionMonitor.getConnectedVehicle()
        if (connectedBtDevice != null) {
            val pairedBtDevices = companionDeviceManager.getPairedDevices()
            // Match by MAC address. For example, if the connected vehicle's address is in the list
            // from getPairedDevices, the status is PAIRED. If the vehicle is connected but its
            // address is not in that list, the status is NOT_PAIRED.
            val isPairedSuccessfully = pairedBtDevices.contains(connectedBtDevice.macAddress)

            // runBlocking blocks the calling thread until this block completes, so the callback is
            // invoked before this method returns.
            status = if (isPairedSuccessfully) {
                VehicleConnectionState.PAIRED
            } else {
                VehicleConnectionState.NOT_PAIRED
            }
        }

        log.debug("The companionDevicePairing status is $status")
        callback(Result.success(status))
    }

    override fun isWifiEnabled(callback: (Result<Boolean>) -> Unit) {
        callback(Result.success(wifiService.isWifiEnabled()))
    }

    override fun getWifiSSID(callback: (Result<String>) -> Unit) {
        // A null SSID is reported as a failure with IllegalStateException instead of a success
        // value.
        wifiService.getWifiSsid()
            ?.let {
                callback(Result.success(it))
            } ?: callback(Result.failure(IllegalStateException("No Wi-Fi SSID available")))
    }

    override fun isWifiConnected(callback: (Result<Boolean>) -> Unit) {
        callback(Result.success(wifiService.isWifiConnected()))
    }

    override fun triggerCompanionDevicePairing(brand: BridgeBrand) {
        handleBridgeTriggerCompanionDevicePairing(brand)
    }

    /**
     * Remove all current companion device associations.
     */
    override fun removeAllAssociations(callback: (Result<Unit>) -> Unit) {
        // Returns before the removal has happened. The callback fires from the scope's coroutine
        // once removeAllAssociations has returned.
        scope.launch {
            companionDeviceManager.removeAllAssociations()
            callback(Result.success(Unit))
        }
    }

    // When the companion device pairing completes, its activity result is delivered
    // here, so results carrying REQUEST_CODE are intercepted.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == REQUEST_CODE) {
            handleOnActivityResult(resultCode, data)
        }
        // Returning true marks the result as consumed for Flutter's plugin registry. Results with
        // other request codes are left for other listeners.
        return requestCode == REQUEST_CODE
    }

    /**
     * Search for a matching BT device and launch the pairing intent for it. A timeout of the
     * search and an [AssociationException] thrown by
     * [CompanionDeviceManagerFacade.startSearchingForBtDevice] are reported to the Flutter side.
     */
    @VisibleForTesting
    fun handleBridgeTriggerCompanionDevicePairing(brand: BridgeBrand) = scope.launch {
        // Checked before any search starts, so nothing runs without the permission. return@launch
        // ends only this coroutine.
        if (!permissionChecker.hasBluetoothConnectPermission()) {
            val message = "The BT_CONNECT Permission is missing"
            log.error(message)
            val error = BridgeCompanionDevicePairingError(
                errorCode = ConnectionErrorCode.BT_PERMISSIONS_MISSING,
                message = "The BT_CONNECT permission is missing",
            )
            cdpFlutterApi.onCompanionDevicePairingFailed(
                error,
            ) { log.logResult(it, TAG) }
            return@launch
        }
        try {
            // If the search throws a CancellationException, it is reported as a timeout with
            // NO_DEVICE_FOUND. An AssociationException is reported as UNEXPECTED_ERROR. Only when
            // the search returns normally is the intent launched.
            val pairingIntentSender = companionDeviceManager.startSearchingForBtDevice(
                brand.toConnectionBrand(),
            )

            launchPairingIntent(pairingIntentSender)
        } catch (e: CancellationException) {
            log.warn("The search for a matching BT Device timed out")
            val error = BridgeCompanionDevicePairingError(
                errorCode = ConnectionErrorCode.NO_DEVICE_FOUND,
                message = "The search of companion device pairing timed out",
            )
            cdpFlutterApi.onCompanionDevicePairingFailed(
                error,
            ) { log.logResult(it, TAG) }
        } catch (e: AssociationException) {
            // The exception message is logged but not sent to Flutter. Flutter receives only a
            // generic message.
            log.warn("The companion device pairing failed ${e.message}")
            val error = BridgeCompanionDevicePairingError(
                errorCode = ConnectionErrorCode.UNEXPECTED_ERROR,
                message = "Companion device pairing failed with unknown reason",
            )
            cdpFlutterApi.onCompanionDevicePairingFailed(
                error,
            ) { log.logResult(it, TAG) }
        }
    }

    @VisibleForTesting
    fun handleOnActivityResult(resultCode: Int, intent: Intent?): Job =
        scope.launch {
            // Activity.RESULT_OK is -1. For example, a result of RESULT_CANCELED, which is 0,
            // fails here with the raw code included in the message.
            if (resultCode != Activity.RESULT_OK) {
                val message = "onActivityResult: The result code " +
                    "$resultCode did not match Activity.RESULT_OK"
                log.error(message)
                val error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.UNEXPECTED_ERROR,
                    message = message,
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }

                return@launch
            }

            // Reads the device the user selected in the system pairing dialog.
            val deviceToPair: BluetoothDevice? =
                intent?.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE)

            // A null intent, a missing extra and a null address all lead to the same
            // BT_PAIRING_FAILED report.
            val address = deviceToPair?.address
            if (address == null) {
                val error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.BT_PAIRING_FAILED,
                    message = "Android did not provide a BT Device in onActivityResult",
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }
                return@launch
            }
            try {
                // The pairing service's result is mapped to a callback by handlePairingResult. A
                // CancellationException here, including one caused by cancelling scope, is
                // reported as a pairing timeout.
                val pairingResult = btPairingHandler.requestPairing(address)

                handlePairingResult(pairingResult)
            } catch (e: CancellationException) {
                val error = BridgeCompanionDevicePairingError(
                    errorCode = ConnectionErrorCode.BT_PAIRING_FAILED,
                    message = "The BT Pairing timed out",
                )
                cdpFlutterApi.onCompanionDevicePairingFailed(
                    error,
                ) { log.logResult(it, TAG) }
            }
        }
}
