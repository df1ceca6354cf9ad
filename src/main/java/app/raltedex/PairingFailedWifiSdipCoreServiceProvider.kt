/*
 * Derives a single stream of the current SdipCoreService from the stored service, the Wi-Fi
 * connection state and BLE availability. Each combined update is folded with the previous result.
 * The stream emits when the service differs from the last value, or when Wi-Fi moves into
 * SUCCEEDED while BLE is available. It emits null while a Wi-Fi connection is IN_PROGRESS with BLE
 * available. Unchanged updates are filtered out, and the result is held as a StateFlow that
 * collects upstream only while subscribed.
 */
package app.raltedex

import app.bluetooth.BleDeviceManager
import app.wifi.ConnectToWifiProvider
import wifi.ConnectToWifi
import wifi.ConnectionStatus
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import sdip.service.SdipCoreService
import timber.log.Timber

class PairingFailedWifiSdipCoreServiceProvider(
    private val wifiSdipCoreProvider: PreferenceStore,
    private val connectToWifiProvider: ConnectToWifiProvider,
    private val bleService: BleDeviceManager,
    private val dispatcher: CoroutineDispatcher
): SdipCoreServiceProvider {

    /**
     * Resolves the three sources from the ServiceLocator and runs the flow on Dispatchers.Default.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(PreferenceStore::class.java),
        dependencyContainer.resolve(ConnectToWifiProvider::class.java),
        dependencyContainer.resolve(BleDeviceManager::class.java),
        Dispatchers.Default
    )

    private val sdipCoreServiceFlow: StateFlow<SdipCoreService?> = combine(
        wifiSdipCoreProvider.getSdipCoreServiceFlow(),
        connectToWifiProvider.connectToWifiFlow,
        bleService.observeAvailability()
    ) { sdipCoreService, connectToWifi, isAvailable ->
        Triple(sdipCoreService, connectToWifi, isAvailable)
    }.scan(Triple<SdipCoreService?, ConnectToWifi, Boolean>(null, ConnectToWifi(null, ConnectionStatus.UNKNOWN), false)) {  previousValues, newValues ->

        Timber.d("EVO: PairingFailedWifiSdipCoreServiceProvider received: ${newValues.first}, ${newValues.second}, ${newValues.third}")

        // Mutable because the IN_PROGRESS reset below replaces it with null.
        var sdipCoreService: SdipCoreService? = newValues.first

        var previousRalteDexFailedThatHasChanged = false

        //trigger 'pairing after failed pairing attempt' if conditions are met
        if (previousValues.second.status != ConnectionStatus.SUCCEEDED
            && newValues.second.status == ConnectionStatus.SUCCEEDED
            && newValues.third
        ){
            // Set only on the edge into SUCCEEDED; a repeated SUCCEEDED compares against a
            // SUCCEEDED previous status and leaves this false.
            previousRalteDexFailedThatHasChanged = true
        }

        // check if the service has changed or a failed WiFi pairing attempt has now succeeded
        var hasChanged = previousValues.first != newValues.first
                || previousRalteDexFailedThatHasChanged

        //make sure the WifiAutomaticPairingService gets notified if a reset occurs in the process
        if (newValues.second.status == ConnectionStatus.IN_PROGRESS && newValues.third) {
            // The null becomes the previous service for the next comparison, so the next update
            // with the real service S counts as changed. For example, IN_PROGRESS then SUCCEEDED
            // yields null, then S.
            sdipCoreService = null
            hasChanged = true
        }
        // The third slot now holds the change flag instead of BLE availability, so previousValues
        // carries the emitted service, the last Wi-Fi state and the last flag.
        val returnpVal = Triple(sdipCoreService, newValues.second, hasChanged)
        Timber.d("EVO: PairingFailedWifiSdipCoreServiceProvider emit: $returnpVal")
        returnpVal
    }.filter {    //only if a change has been detected
        // Also drops the seed triple, whose flag is false.
        it.third
    }.map {
        // A StateFlow passes on a value only when it differs from its current one, so a flagged
        // re-emission of an equal service does not reach collectors again.
        it.first
    }.stateIn(CoroutineScope(dispatcher), SharingStarted.WhileSubscribed(), null)

    override fun getSdipCoreServiceFlow(): StateFlow<SdipCoreService?> {
        return sdipCoreServiceFlow
    }
}
