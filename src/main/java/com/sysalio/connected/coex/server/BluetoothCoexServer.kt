/*
 * Wires broadcast coex events to a CoexStateMachine. The constructor creates a filtered
 * thread-pool notifier and wraps it in a BluetoothCoexEventAggregator, obtains the
 * BluetoothConnectionMonitor for vehicleBrand, and builds the state machine from the context,
 * monitor and aggregator. An event listener extracts the SDK client from each event's extras and
 * calls the matching state machine method. start and stop bring these pieces up or down together,
 * guarded by isStarted under a lock on the listener, so repeated calls do nothing.
 */
package com.sysalio.connected.coex.server

import android.content.Context

import com.sysalio.connected.coex.client.SdkClient
import com.sysalio.connected.coex.client.getClient
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor
import com.sysalio.connected.coex.event.BluetoothCoexEvent
import com.sysalio.connected.coex.event.BluetoothCoexEventAggregator
import com.sysalio.connected.coex.statemachine.CoexStateMachine
import com.sysalio.connected.sdk.util.ContextWrapper
import com.sysalio.connected.sdk.util.eventaggregator.EventAggregator
import com.sysalio.connected.sdk.util.eventaggregator.EventListener
import com.sysalio.connected.sdk.util.notifier.CallbackNotifierProvider

import timber.log.Timber

import java.io.IOException

/**
 * Coordinates the SPP connection and handshake events of different SDK clients
 * through a [CoexStateMachine].
 */
class BluetoothCoexServer @Throws(IOException::class) constructor(
        context: Context,
        private val vehicleBrand: String
) {
    private val coexEventAggregator: EventAggregator<BluetoothCoexEvent, EventListener<BluetoothCoexEvent>>
    private val bluetoothConnectionMonitor: BluetoothConnectionMonitor
    private val coexStateMachine: CoexStateMachine
    private val listener: EventListener<BluetoothCoexEvent>
    /**
     * Read and written only inside synchronized(listener) in start and stop.
     */
    private var isStarted = false

    init {
        Timber.d("ctor()");
        val notifier = CallbackNotifierProvider.createFilteredThreadPoolCallbackNotifier<BluetoothCoexEvent, EventListener<BluetoothCoexEvent>>()
        coexEventAggregator = BluetoothCoexEventAggregator(notifier, context)
        bluetoothConnectionMonitor= BluetoothConnectionMonitor.getInstance(ContextWrapper(context), vehicleBrand)
        coexStateMachine = CoexStateMachine(
                context,
                bluetoothConnectionMonitor,
                coexEventAggregator
        );

        // The listener is created last; its lambda calls into coexStateMachine, which is already
        // assigned at this point.
        listener = getEventListener()
    }

    /**
     * Forwards SPP and handshake events that carry a valid SDK client in their
     * extras to the state machine.
     */
    private fun getEventListener() = EventListener<BluetoothCoexEvent> { event, extrasMap ->
        if (event == BluetoothCoexEvent.QUERY_CLIENTS) {
            // QUERY_CLIENTS is ignored before any client lookup, so it never causes the
            // missing-client warning below.
            return@EventListener;
        }

        // When getClient finds no client in extrasMap, the run block logs a warning and no state
        // machine method is called.
        getClient(extrasMap)?.let {
            Timber.d("Received event [%s] with component [%s]", event, it);
            // START, STOP, REGISTER_CLIENT and UNREGISTER_CLIENT fall into the else branch and are
            // ignored even when they carry a valid client.
            when (event) {
                BluetoothCoexEvent.SPP_CONNECTED -> onSppConnected(it)
                BluetoothCoexEvent.SPP_DISCONNECTED -> onSppDisconnected(it)
                BluetoothCoexEvent.HS_STARTED -> onHsStarted(it)
                BluetoothCoexEvent.HS_SUCCESS -> onHsSuccess(it)
                BluetoothCoexEvent.HS_FAILED -> onHsFailed(it)
                else -> {
                    //no-ops
                    Unit;
                }
            }

        } ?: run {
            Timber.w("Event ($event) doesn't contain a valid client in the parameters ($extrasMap");
        }
    }


    private fun onHsFailed(sdkClient: SdkClient) {
        coexStateMachine.onHsFailed(sdkClient)
    }

    private fun onHsStarted(sdkClient: SdkClient) {
        coexStateMachine.onHsStarted(sdkClient)
    }

    private fun onHsSuccess(sdkClient: SdkClient) {
        coexStateMachine.onHsSuccess(sdkClient)
    }

    private fun onSppConnected(sdkClient: SdkClient) {
        coexStateMachine.onSppConnected(sdkClient)
    }

    private fun onSppDisconnected(sdkClient: SdkClient) {
        coexStateMachine.onSppDisconnected(sdkClient)
    }

    /**
     * Logs when the server is garbage collected.
     */
    protected fun finalize() {
        Timber.d("finalize()");
    }

    /**
     * Starts BluetoothCoexServer.
     */
    fun start() {
        synchronized(listener) {
            if (!isStarted) {
                // The listener is registered before the aggregator registers its receiver, so it
                // is already in place when broadcasts start arriving.
                coexEventAggregator.register(listener);
                coexEventAggregator.start();
                coexStateMachine.start();
                isStarted= true;
            }else{
                Timber.d("CoexServer was already started, do nothing");
            }
        }
    }

    /**
     * Stops BluetoothCoexServer.
     */
    fun stop() {
        synchronized(listener) {
            if (isStarted) {
                // The aggregator unregisters its receiver before the listener is removed and the
                // state machine is stopped, so no new broadcasts are received while teardown runs.
                coexEventAggregator.stop();
                coexEventAggregator.remove(listener);
                coexStateMachine.stop();
                isStarted= false;
            }else{
                Timber.d("CoexServer isn't started, do nothing");
            }
        }
    }

}
