package evreza.rke

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Generated interface from Pigeon that represents a handler of messages from Flutter: the remote
 * keyless entry calls of Dart. Results of the calls without a return value reach Dart through
 * [RemoteKeylessEntryApi].
 */
interface NativeRemoteKeylessHostApi {
  fun startSession(executionId: Long)
  fun stopSession(executionId: Long)
  fun hasActiveSession(): Boolean
  fun fetchAllVehicleReports(): VehicleReports
  fun isPassiveEntryAvailable(): PgnRkePassiveEntryAvailabilityResponse
  fun enableRkeOemSubscription()
  fun disableRkeOemSubscription()
  fun executeAction(rkeExecuteActionMessage: PgnRkeExecuteActionMessage)
  fun setActiveVehicle(readerId: String, callback: (Result<Unit>) -> Unit)
  fun stopEnduringAction(stopActionRequest: PgnRkeStopActionMessage)
  fun checkRkeSupport(callback: (Result<PgnRkeSupportInfo>) -> Unit)
  fun sendPassthroughData(rawData: ByteArray)

  companion object {
    /** The codec used by NativeRemoteKeylessHostApi. */
    val codec: MessageCodec<Any?> by lazy { RkeMessageCodec }

    /**
     * Sets up an instance of `NativeRemoteKeylessHostApi` to handle messages through the
     * `binaryMessenger`; a null api clears the handlers.
     */
    fun setUp(binaryMessenger: BinaryMessenger, api: NativeRemoteKeylessHostApi?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Binds one method to its channel. A synchronous call replies with its result, or with the
      // wrapped error it threw; an asynchronous one replies when it calls back.
      fun bind(method: String, handler: ((List<Any?>, (List<Any?>) -> Unit) -> Unit)?) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeRemoteKeylessHostApi.$method$separatedMessageChannelSuffix", codec)
        if (api != null && handler != null) {
          channel.setMessageHandler { message, reply ->
            try {
              handler((message as List<Any?>?) ?: emptyList()) { reply.reply(it) }
            } catch (exception: Throwable) {
              reply.reply(wrapError(exception))
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      fun sync(method: String, call: (List<Any?>) -> Any?) = bind(method, api?.let {
        { args, reply -> reply(listOf(call(args).takeUnless { it == Unit })) }
      })
      fun <T> async(method: String, call: (List<Any?>, (Result<T>) -> Unit) -> Unit) = bind(method, api?.let {
        { args, reply -> call(args) { result -> reply(result.exceptionOrNull()?.let { wrapError(it) } ?: listOf(result.getOrNull().takeUnless { it == Unit })) } }
      })
      fun long(value: Any?) = if (value is Int) value.toLong() else value as Long

      sync("startSession") { api!!.startSession(long(it[0])) }
      sync("stopSession") { api!!.stopSession(long(it[0])) }
      sync("hasActiveSession") { api!!.hasActiveSession() }
      sync("fetchAllVehicleReports") { api!!.fetchAllVehicleReports() }
      sync("isPassiveEntryAvailable") { api!!.isPassiveEntryAvailable() }
      sync("enableRkeOemSubscription") { api!!.enableRkeOemSubscription() }
      sync("disableRkeOemSubscription") { api!!.disableRkeOemSubscription() }
      sync("executeAction") { api!!.executeAction(it[0] as PgnRkeExecuteActionMessage) }
      async<Unit>("setActiveVehicle") { args, callback -> api!!.setActiveVehicle(args[0] as String, callback) }
      sync("stopEnduringAction") { api!!.stopEnduringAction(it[0] as PgnRkeStopActionMessage) }
      async<PgnRkeSupportInfo>("checkRkeSupport") { _, callback -> api!!.checkRkeSupport(callback) }
      sync("sendPassthroughData") { api!!.sendPassthroughData(it[0] as ByteArray) }
    }
  }
}

/** Reply of a failed call: code, message and details. */
private fun wrapError(exception: Throwable): List<Any?> {
  return if (exception is RkeException) {
    listOf(exception.code, exception.message, exception.details)
  } else {
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}

/** The error reported when Dart does not answer on a channel. */
fun channelError(channelName: String): RkeException {
  return RkeException("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}
