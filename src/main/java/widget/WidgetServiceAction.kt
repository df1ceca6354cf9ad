/*
 * Sealed set of events that BridgeListener in widgetEvents pushes into its channel, one variant
 * per host call it forwards. Objects carry no data; each data class wraps that call's single
 * argument, nullable exactly where the argument is nullable.
 */
package widget

import unnamed.PbAppConfig
import unnamed.PbRemoteToggle
import unnamed.PbTrips
import unnamed.RemoteAction
import unnamed.VehicleData
import unnamed.VehicleState

/** 小组件服务动作事件，由 Flutter 端传入。 */
sealed class WidgetServiceAction {

    data object NotifyWidgetLoggedOut : WidgetServiceAction()

    data object NotifyWidgetToDeleteLogs : WidgetServiceAction()

    data object NotifyWidgetToRefreshTimeline : WidgetServiceAction()

    /**
     * Carries the host's reply callback. If trySendBlocking fails, the listener answers it with a
     * failure itself; otherwise only code handling this action can answer it.
     */
    data class RequestInstalledWidgetKinds(
        val callback: (Result<List<String>>) -> Unit,
    ) : WidgetServiceAction()

    data class SetAppConfig(val pbAppConfig: PbAppConfig) : WidgetServiceAction()

    data class SetNativeWidgetError(val pbWidgetErrorMessage: String) : WidgetServiceAction()

    data class SetRemoteAction(private val remoteAction: RemoteAction) : WidgetServiceAction()

    data class SetRemoteToggle(val pbRemoteToggle: PbRemoteToggle) : WidgetServiceAction()

    data class SetTrips(val pbTrips: PbTrips?) : WidgetServiceAction()

    data class SetVehicleData(val pbVehicleData: VehicleData?) : WidgetServiceAction()

    data class SetVehicleState(val pbVehicleState: VehicleState?) : WidgetServiceAction()
}
