package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * What Dart sends to the home-screen widgets. Each method is bound to its own channel in
 * setUpDefault; a method with a callback answers Dart when the callback is called.
 */
interface HostWidgetService {
  fun updateAppConfig(appConfig: PbAppConfig)
  fun updateVehicleData(vehicleData: VehicleData?)
  fun updateVehicleState(vehicleState: VehicleState?)
  fun updateTrips(trips: PbTrips?)
  fun updateRemoteToggle(remoteToggle: PbRemoteToggle)
  fun updateRemoteActionStatus(remoteAction: RemoteAction)
  fun updateNativeWidgetError(message: String)
  fun updateWidgetLoggedOut()
  fun notifyWidgetToDeleteLogs()
  fun notifyWidgetToRefreshTimeline()
  fun requestInstalledWidgetKinds(callback: (Result<List<String>>) -> Unit)
  fun hasPermissions(): Boolean
  fun activity(callback: (Result<CurrentActivityState>) -> Unit)
  fun startLiveActivity(data: PbLiveActivityDataModel, callback: (Result<String>) -> Unit)
  fun updateLiveActivity(data: PbLiveActivityDataModel, callback: (Result<String>) -> Unit)
  fun closeLiveActivity(callback: (Result<Boolean>) -> Unit)

  companion object {
    /** The codec used by HostWidgetService. */
    val codec: MessageCodec<Any?> by lazy {
      CustomMessageCodec()
    }

    /** Sets up an instance of `HostWidgetService` to handle messages through the `binaryMessenger`; a null api detaches it. */
    fun setUpDefault(binaryMessenger: BinaryMessenger, api: HostWidgetService?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Binds one method: the handler gets the argument list and a reply that takes the wrapped answer.
      fun bind(method: String, handler: (List<Any?>, (List<Any?>) -> Unit) -> Unit) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWidgetService.$method$separatedMessageChannelSuffix", codec)
        if (api == null) {
          channel.setMessageHandler(null)
          return
        }
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>? ?: emptyList()
          try {
            handler(args) { reply.reply(it) }
          } catch (exception: Throwable) {
            reply.reply(ChannelErrorFactory.wrapError(exception))
          }
        }
      }
      // A method that answers at once: a one-element list with its result, null for none.
      fun sync(method: String, body: (List<Any?>) -> Any?) = bind(method) { args, reply -> reply(listOf(body(args).takeUnless { it == Unit })) }
      // A method that answers when its callback is called.
      fun <T> async(method: String, body: (List<Any?>, (Result<T>) -> Unit) -> Unit) = bind(method) { args, reply ->
        body(args) { result ->
          reply(result.fold({ listOf(it) }, { ChannelErrorFactory.wrapError(it) }))
        }
      }
      sync("updateAppConfig") { api!!.updateAppConfig(it[0] as PbAppConfig) }
      sync("updateVehicleData") { api!!.updateVehicleData(it[0] as VehicleData?) }
      sync("updateVehicleState") { api!!.updateVehicleState(it[0] as VehicleState?) }
      sync("updateTrips") { api!!.updateTrips(it[0] as PbTrips?) }
      sync("updateRemoteToggle") { api!!.updateRemoteToggle(it[0] as PbRemoteToggle) }
      sync("updateRemoteActionStatus") { api!!.updateRemoteActionStatus(it[0] as RemoteAction) }
      sync("updateNativeWidgetError") { api!!.updateNativeWidgetError(it[0] as String) }
      sync("updateWidgetLoggedOut") { api!!.updateWidgetLoggedOut() }
      sync("notifyWidgetToDeleteLogs") { api!!.notifyWidgetToDeleteLogs() }
      sync("notifyWidgetToRefreshTimeline") { api!!.notifyWidgetToRefreshTimeline() }
      sync("hasPermissions") { api!!.hasPermissions() }
      async<List<String>>("requestInstalledWidgetKinds") { _, callback -> api!!.requestInstalledWidgetKinds(callback) }
      async<CurrentActivityState>("activity") { _, callback -> api!!.activity(callback) }
      async<String>("startLiveActivity") { args, callback -> api!!.startLiveActivity(args[0] as PbLiveActivityDataModel, callback) }
      async<String>("updateLiveActivity") { args, callback -> api!!.updateLiveActivity(args[0] as PbLiveActivityDataModel, callback) }
      async<Boolean>("closeLiveActivity") { _, callback -> api!!.closeLiveActivity(callback) }
    }
  }
}
