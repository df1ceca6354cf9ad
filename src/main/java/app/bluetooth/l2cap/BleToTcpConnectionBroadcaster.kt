/*
 * Collects the connection manager's event flow on a single-thread dispatcher and turns each
 * bridge-established or failure event into a broadcast limited to the app's own package. start
 * launches one collecting job and ignores repeat calls while it runs. stop cancels that job and
 * clears it so start can launch again. StateCollector hands every event to broadcastState, which
 * picks an intent action or drops the event.
 */
package app.bluetooth.l2cap

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.Executors

class BleToTcpConnectionBroadcaster(
    private val bleToTcpConnectionManager: ConnectionManager2,
    synchronizingDispatcher: CoroutineDispatcher,
    private val context: Context
) {

    /**
     * Resolves the manager and Context from the service locator and gives each instance its own
     * single-thread dispatcher, so events are handled one at a time in arrival order.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        bleToTcpConnectionManager = dependencyContainer.resolve(ConnectionManager2::class.java),
        synchronizingDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
        context = dependencyContainer.resolve(Context::class.java)
    )

    private val scope = CoroutineScope(synchronizingDispatcher)
    /**
     * Both the package name and sendBroadcast go through the application context rather than the
     * Context passed in.
     */
    private val appContext = context.applicationContext
    private var job: Job? = null

    @RequiresApi(Build.VERSION_CODES.Q)
    fun start() {
        // Without this guard a second start would launch a second collector, and every event would
        // be broadcast twice.
        if (job != null) {
            return
        }

        job = scope.launch {
            bleToTcpConnectionManager.eventFlow.collect(StateCollector())
        }

        Timber.d("EVO: BleToTcpConnectionBroadcaster has been started - context: ${appContext.packageName}")
    }

    fun stop() {
        // Calling stop when nothing is running does nothing; setting job to null lets a later
        // start collect again.
        job?.let {
            it.cancel()
            job = null
            Timber.d("EVO: BleToTcpConnectionBroadcaster has been stopped")
        }
    }

    private inner class StateCollector : FlowCollector<BridgeAvailabilityChange> {
        override suspend fun emit(state: BridgeAvailabilityChange) {
            broadcastState(state)
        }
    }

    private fun broadcastState(state: BridgeAvailabilityChange) {
        // Any event other than these two yields null, so no broadcast is sent for it.
        val intent = when {
            state is BridgeAvailabilityChange.BridgeEstablished -> Intent(INTENT_ACTION_L2CAP_CONNECTED)
            state is BridgeAvailabilityChange.FailureEvent -> Intent(INTENT_ACTION_L2CAP_DISCONNECTED)
            else -> null
        }

        intent?.let {
            // Setting the package makes the intent explicit to this app, so only components in the
            // same package receive it.
            it.setPackage(appContext.packageName)
            appContext.sendBroadcast(it)
            Timber.d("EVO: sent Broadcast: ${it.action} package: ${it.`package`}.")
        }
    }

    companion object {
        private const val INTENT_ACTION_L2CAP_CONNECTED = "com.torvatec.CarConnectionEvo.L2CAP_CONNECTED"
        private const val INTENT_ACTION_L2CAP_DISCONNECTED = "com.torvatec.CarConnectionEvo.L2CAP_DISCONNECTED"
    }

}
