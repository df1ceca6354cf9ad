/*
 * Builds the object graph for companion device pairing. setup first creates a WifiNetworkMonitor
 * from the Wi-Fi and connectivity system services. It then builds a CompanionDevicePairingManager
 * wired to the Flutter API, a companion device manager facade, a Bluetooth monitor provider, that
 * Wi-Fi monitor and a Bluetooth pairing service. The activity provider given to the constructor
 * goes to both the facade and the manager, so both resolve the current Activity through the same
 * function. Each call builds a fresh set of objects and returns the manager.
 */
package app.cdp

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import app.bluetooth2.AssociationRequestProvider
import app.bluetooth2.BluetoothMonitorProvider
import app.bluetooth2.BtPairingService
import app.bluetooth2.CompanionDeviceManagerFacade
import bridge2.CompanionDevicePairingFlutterApi
import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.connected.coex.discovery.BluetoothVehicleController
import com.sysalio.connected.sdk.internal.connectivity.protocol.BtPairingHandlerProvider
import com.sysalio.connected.sdk.internal.connectivity.protocol.PairingBroadcastReceiver
import com.sysalio.connected.sdk.util.ContextWrapper
import app.common.AppContextWrapper
import app.wifi.WifiNetworkMonitor

class CompanionPairingSetup(private val activityProvider: () -> Activity?) {
    private val logger = SLF4jLogger()

    fun setup(
        applicationContext: Context,
        cdpFlutterApi: CompanionDevicePairingFlutterApi
    ): CompanionDevicePairingManager {
        logger.debug("CompanionDevicePairingManagerSetup: setup")
        val wifiNetworkMonitor = WifiNetworkMonitor(
            wifiManager = applicationContext.getSystemService(WifiManager::class.java),
            connectivityManager = applicationContext.getSystemService(ConnectivityManager::class.java),
            appContextWrapper = AppContextWrapper(applicationContext)
        )
        // The permission checker is a separate AppContextWrapper over the same application
        // context. The pairing handler is built by BtPairingHandlerProvider with a new
        // PairingBroadcastReceiver and the standard SPP UUID, then wrapped by BtPairingService.
        return CompanionDevicePairingManager(
            cdpFlutterApi = cdpFlutterApi,
            permissionChecker = AppContextWrapper(applicationContext),
            companionDeviceManager = CompanionDeviceManagerFacade(
                associationRequestProvider = AssociationRequestProvider(),
                activityProvider = activityProvider
            ),
            activityProvider = activityProvider,
            bluetoothConnectionMonitorProvider = BluetoothMonitorProvider(
                applicationContext = applicationContext
            ),
            wifiService = wifiNetworkMonitor,
            btPairingHandler = BtPairingService(
                btPairingHandler = BtPairingHandlerProvider.createInstance().createBtPairingHandler(
                    contextWrapper = ContextWrapper(applicationContext),
                    btPairingBroadcastReceiver = PairingBroadcastReceiver(),
                    sppServiceUUID = BluetoothVehicleController.STANDARD_SPP_UUID
                ),
            ),
        )
    }
}
