package widget

import app.di.ServiceContainer
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import unnamed.CurrentActivityState
import unnamed.HostWidgetService
import unnamed.PbAppConfig
import unnamed.PbLiveActivityDataModel
import unnamed.PbRemoteToggle
import unnamed.PbTrips
import unnamed.RemoteAction
import unnamed.VehicleData
import unnamed.VehicleState

/** 小组件事件流，聚合来自 Flutter 的 Widget 事件。 */
val widgetEvents: Flow<WidgetServiceAction> = channelFlow {
    // Each collection builds a new listener and registers it again. A null binding throws
    // IllegalArgumentException and fails the flow when collection starts.
    val listener = BridgeListener(this)

    // 在 BinaryMessenger 上注册事件监听
    val messenger = ServiceContainer.binding?.binaryMessenger
        ?: throw IllegalArgumentException("Required value was null.")
    HostWidgetService.setUpDefault(
        messenger,
        listener,
    )

    // This keeps the flow open until the collector cancels. The listener is unregistered when
    // collection ends.
    awaitClose { HostWidgetService.setUpDefault(messenger, null) }
}

/**
 * Most events use trySend, which drops the event and ignores the failure when the buffer is full
 * or the channel is closed. Only the three trySendBlocking calls wait for space instead, blocking
 * the calling thread.
 */
private class BridgeListener(
    private val channel: SendChannel<WidgetServiceAction>,
) : HostWidgetService {

    override fun updateVehicleData(vehicleData: VehicleData?) {
        channel.trySend(WidgetServiceAction.SetVehicleData(vehicleData))
    }

    override fun updateAppConfig(appConfig: PbAppConfig) {
        channel.trySend(WidgetServiceAction.SetAppConfig(appConfig))
    }

    override fun updateTrips(trips: PbTrips?) {
        channel.trySend(WidgetServiceAction.SetTrips(trips))
    }

    override fun activity(callback: (Result<CurrentActivityState>) -> Unit) {
        // Not handled here; the callback is never invoked.
    }

    /**
     * This always reports no permissions.
     */
    override fun hasPermissions(): Boolean {
        return false
    }

    override fun startLiveActivity(data: PbLiveActivityDataModel, callback: (Result<String>) -> Unit) {
        // Not handled here; the callback is never invoked.
    }

    override fun updateLiveActivity(data: PbLiveActivityDataModel, callback: (Result<String>) -> Unit) {
        // Not handled here; the callback is never invoked.
    }

    override fun closeLiveActivity(callback: (Result<Boolean>) -> Unit) {
        // Not handled here; the callback is never invoked.
    }

    override fun updateNativeWidgetError(message: String) {
        channel.trySend(WidgetServiceAction.SetNativeWidgetError(message))
    }

    override fun updateWidgetLoggedOut() {
        channel.trySend(WidgetServiceAction.NotifyWidgetLoggedOut)
    }

    override fun notifyWidgetToDeleteLogs() {
        channel.trySendBlocking(WidgetServiceAction.NotifyWidgetToDeleteLogs)
    }

    override fun notifyWidgetToRefreshTimeline() {
        channel.trySendBlocking(WidgetServiceAction.NotifyWidgetToRefreshTimeline)
    }

    override fun updateRemoteToggle(remoteToggle: PbRemoteToggle) {
        channel.trySend(WidgetServiceAction.SetRemoteToggle(remoteToggle))
    }

    override fun updateVehicleState(vehicleState: VehicleState?) {
        channel.trySend(WidgetServiceAction.SetVehicleState(vehicleState))
    }

    override fun updateRemoteActionStatus(remoteAction: RemoteAction) {
        channel.trySend(WidgetServiceAction.SetRemoteAction(remoteAction))
    }

    /**
     * If the channel is closed, the send fails and callback receives a failure.
     */
    override fun requestInstalledWidgetKinds(callback: (Result<List<String>>) -> Unit) {
        val result = channel.trySendBlocking(WidgetServiceAction.RequestInstalledWidgetKinds(callback))
        if (result.isFailure) {
            callback(Result.failure(result.exceptionOrNull() ?: IllegalStateException("Channel is closed.")))
        }
    }
}
