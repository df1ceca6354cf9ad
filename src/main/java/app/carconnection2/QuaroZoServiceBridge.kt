/*
 * Serves the Dart-callable QuaroZo service API and streams pairing updates back to Flutter. When
 * constructed it starts two collectors on the background scope, one for the enabled flag and one
 * for the pairing state. Each collected value is logged and then sent to the Flutter API from a
 * coroutine on the main scope, and the send result is only logged. Calls from Dart are forwarded
 * to QuaroZoController: the paired check is answered synchronously, while the action calls are
 * launched on the main scope.
 */
package app.carconnection2

import app.quarozo.QuaroZoController
import app.quarozo.QuaroZoState
import bridge.BridgeQuaroZoFlutterApi
import bridge.BridgeQuaroZoState
import bridge.QuaroZoServiceApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Both dispatchers are constructor parameters with defaults, so callers may substitute their own.
 */
class QuaroZoServiceBridge(
    private val flutterApi: BridgeQuaroZoFlutterApi,
    private val quaroZoService: QuaroZoController,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    deprioritizedDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : QuaroZoServiceApi {
    /**
     * CoroutineScope adds a plain Job when none is given, so a child that fails cancels the other
     * coroutines in the same scope.
     */
    private val deprioritizedScope = CoroutineScope(deprioritizedDispatcher)
    private val mainScope = CoroutineScope(mainDispatcher)

    /**
     * Collection starts as soon as the bridge is constructed, before any Dart call arrives.
     */
    init {
        Timber.v("QuaroZoServiceBridge init")
        subscribeAndMapPairingState()
        subscribeAndMapPairableVehicleAvailableFlow()
    }

    //region Subscriptions

    private fun subscribeAndMapPairableVehicleAvailableFlow() {
        deprioritizedScope.launch {
            quaroZoService.observeEnabled().collect(PairableVehicleAvailableCollector())
        }
    }

    private fun subscribeAndMapPairingState() {
        deprioritizedScope.launch {
            quaroZoService.observePairingState().collect(PairingStateCollector())
        }
    }


    /**
     * emit runs on the background dispatcher once per flow value, and it only hands the send off
     * to the main scope.
     */
    private inner class PairableVehicleAvailableCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            emitPairableVehicleAvailable(value)
        }

        private fun emitPairableVehicleAvailable(available: Boolean) {
            Timber.v("pairableVehicleAvailable: $available")
            // Platform-channel messages are sent from the main thread. Because launch returns
            // immediately, collection is never blocked waiting on the Flutter side.
            mainScope.launch {
                flutterApi.onPairableVehicleAvailable(
                    available,
                    PairableVehicleAvailableUpdate::logPairableVehicleAvailableResult
                )
            }
        }
    }

    //endregion

    //region mapping
    private inner class PairingStateCollector : FlowCollector<QuaroZoState> {
        override suspend fun emit(value: QuaroZoState) {
            emitPairingState(value)
        }

        private fun emitPairingState(state: QuaroZoState) {
            Timber.v("pairingState: $state")
            mainScope.launch {
                // Only the inner pairing state is converted with toConnectionState; the vin is
                // passed through unchanged.
                flutterApi.onQuaroZoStateUpdated(
                    BridgeQuaroZoState(
                        state = state.state.toConnectionState(),
                        vin = state.vin
                    ),
                    PairingStateUpdate::logPairingStateUpdatedResult
                )
            }
        }
    }


    //endregion

    //region implementation

    override fun isPairedVehicle2(vin: String): Boolean {
        // This is the only method here that returns a value, and it runs on the caller's thread.
        Timber.v("isPairedVehicle($vin)")
        return quaroZoService.isPaired(vin)
    }

    override fun deletePairedVehicles2() {
        Timber.v("deletePairedVehicles()")
        // The call returns to Dart before the controller runs, and no outcome is reported back.
        mainScope.launch { quaroZoService.deletePairedVehicles() }
    }

    override fun initPairingWithMostSuitablePairableVehicle2() {
        Timber.v("initPairingWithMostSuitablePairableVehicle()")
        mainScope.launch { quaroZoService.initPairingWithMostSuitablePairableVehicle() }
    }

    override fun initPairingWithTargetedVehicle2(vin: String) {
        Timber.v("initPairingWithTargetedVehicle()")
        mainScope.launch { quaroZoService.initPairingWithTargetedVehicle(vin) }
    }

    override fun subscribeToBluetoothAdapterOnUpdates2() {
        // On Android this method only logs.
        Timber.v("subscribeToBluetoothAdapterOnUpdates() - not implemented for android")
    }

    //endregion

    private object PairableVehicleAvailableUpdate {
        /**
         * This is the completion callback for the Flutter call. Success and failure are both only
         * logged and never retried.
         */
        fun logPairableVehicleAvailableResult(result: Result<Unit>) {
            Timber.v("onPairableVehicleAvailable result: $result")
        }
    }

    private object PairingStateUpdate {
        fun logPairingStateUpdatedResult(result: Result<Unit>) {
            Timber.v("onQuaroZoStateUpdated result: $result")
        }
    }
}
