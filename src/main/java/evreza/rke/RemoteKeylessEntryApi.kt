package evreza.rke

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Pigeon API that sends remote keyless entry events from Kotlin to Dart.
 *
 * Each call sends its arguments over a [BasicMessageChannel] and reports the reply through the given callback.
 */
class RemoteKeylessEntryApi (private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  /**
   * Shared by every instance. RkeMessageCodec is a single object, so each access yields the same
   * codec no matter how many APIs exist.
   */
  companion object {
    /** Codec used for serializing messages. */
    private val codecHolder: Lazy<RkeMessageCodec> = lazy { createCodec() }

    /** Lazily delegate to the codec instance. */
    private fun createCodec(): RkeMessageCodec {
        return RkeMessageCodec
    }

    /**
     * Must match the codec on the Dart side. Otherwise the custom type tags 129 to 140 cannot be
     * decoded there.
     */
    val codec: MessageCodec<Any?>
        get() = codecHolder.value
  }

  /**
  * Sends the updated active session state to Dart.
  *
  * @param isActive whether a session is active.
  * @param callback The callback to invoke when the message is handled.
  */
  fun sendActiveSessionUpdated(isActive: Boolean, callback: (Result<Unit>) -> Unit) {
      // The name must equal the Dart handler's channel name exactly. A suffix is joined with a dot
      // only when non-empty. For example, suffix "a" gives "...sendActiveSessionUpdated.a", and an
      // empty suffix leaves the base name. This lets several instances share one messenger.
      val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendActiveSessionUpdated" +
          if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // A fresh channel is built per call. It only sends and never registers a handler.
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      // Arguments always go as a list, here with one entry. The reply is handed to the closure as
      // it.
      channel.send(listOf(isActive)) {
          handleActiveSessionUpdatedReply(callback, channelName, it)
      }
  }

  /**
  * Sends the execution status of an RKE action to Dart.
  *
  * @param executionStatusArg the execution status to send.
  * @param callback The callback to invoke when the message is handled.
  */
  fun sendExecutedActionStatus(executionStatusArg: PgnRkeActionExecutionStatus, callback: (Result<Unit>) -> Unit) {
      // Same naming rule as sendActiveSessionUpdated.
      val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendExecutedActionStatus" +
          if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(executionStatusArg)) {
          handleExecutedActionStatusReply(callback, channelName, it)
      }
  }

  /**
  * Sends passthrough data received from the vehicle to Dart.
  *
  * @param passthroughDataArg the bytes sent from the vehicle.
  * @param callback The callback to invoke when the message is handled.
  */
  fun sendPassthroughDataFromVehicle(passthroughDataArg: ByteArray, callback: (Result<Unit>) -> Unit) {
      // Same naming rule as sendActiveSessionUpdated. The bytes are sent as they are, with no copy
      // made here.
      val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendPassthroughDataFromVehicle" +
          if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(passthroughDataArg)) {
          handlePassthroughDataReply(callback, channelName, it)
      }
  }

  /**
  * Sends the response to a start session request to Dart.
  *
  * @param rkeSuccessResponseArg the response to send.
  * @param callback The callback to invoke when the message is handled.
  */
  fun sendStartSessionResponse(rkeSuccessResponseArg: PgnRkeSuccessResponse, callback: (Result<Unit>) -> Unit) {
      val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendStartSessionResponse" +
          if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(rkeSuccessResponseArg)) {
          handleStartSessionReply(callback, channelName, it)
      }
  }

  /**
  * Sends the response to a stop enduring action request to Dart.
  *
  * @param rkeSuccessResponseArg the response to send.
  * @param callback The callback to invoke when the message is handled.
  */
  fun sendStopEnduringActionResponse(rkeSuccessResponseArg: PgnRkeSuccessResponse, callback: (Result<Unit>) -> Unit) {
      val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendStopEnduringActionResponse" +
          if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(rkeSuccessResponseArg)) {
          handleStopEnduringActionReply(callback, channelName, it)
      }
  }

  /**
  * Sends the response to a stop session request to Dart.
  *
  * @param rkeSuccessResponseArg the response to send.
  * @param callback The callback to invoke when the message is handled.
  */
  fun sendStopSessionResponse(rkeSuccessResponseArg: PgnRkeSuccessResponse, callback: (Result<Unit>) -> Unit) {
      val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendStopSessionResponse" +
          if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(rkeSuccessResponseArg)) {
          handleStopSessionReply(callback, channelName, it)
      }
  }

  /**
  * Sends the current vehicle connection states to Dart.
  *
  * @param connectionReportsArg the connection states to send.
  * @param callback The callback to invoke when the message is handled.
  */
  fun sendVehicleConnectionStates(connectionReportsArg: List<PgnRkeVehicleConnectionState>, callback: (Result<Unit>) -> Unit) {
      // Same naming rule as sendActiveSessionUpdated. Each element is encoded under tag 139 by
      // RkeMessageCodec.
      val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendVehicleConnectionStates" +
          if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(connectionReportsArg)) {
          handleVehicleConnectionStatesReply(callback, channelName, it)
      }
  }
    /**
     * Sends a vehicle report to Dart.
     *
     * @param vehicleReportArg the vehicle's reader id, supported functions and function statuses.
     * @param callback The callback to invoke when the message is handled.
     */
    fun sendVehicleReport(vehicleReportArg: PgnRkeVehicleReport, callback: (Result<Unit>) -> Unit)
    {
        // Same naming rule as sendActiveSessionUpdated. The report is encoded under tag 137.
        val channelName = "dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.sendVehicleReport" +
                if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        channel.send(listOf(vehicleReportArg)) {
            handleVehicleReportReply(callback, channelName, it)
        }
    }
    /**
     * Maps the reply list to a Result, which always reaches the callback exactly once when the
     * casts succeed.
     */
    private fun handleVehicleReportReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
        // Anything other than a list, including null, is reported as a channel error built from
        // the channel name.
        if (reply is List<*>) {
            when {
                // An error reply carries code, message and details.
                reply.size > 1 -> {
                    // An error reply must hold at least three entries: a String code, a String
                    // message, and details that may be null. Other shapes throw here rather than
                    // reaching the callback.
                    val code: String = reply[0] as String
                    val message: String = reply[1] as String
                    val details: String? = reply[2] as String?
                    callback(Result.failure(RkeException(code, message, details)))
                }
                else -> callback(Result.success(Unit))
            }
        } else {
            // Reached when the reply is not a list, for example a null reply.
            callback(Result.failure(channelError(channelName)))
        }
    }
    /**
     * Same reply rules as handleVehicleReportReply. A list of size zero or one counts as success.
     */
    private fun handleActiveSessionUpdatedReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
        when {
          reply.size > 1 -> {
            val code: String = reply[0] as String
            val message: String = reply[1] as String
            val details: String? = reply[2] as String?
            callback(Result.failure(RkeException(code, message, details)))
          }
          else -> callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelError(channelName)))
      }
  }

  /**
   * Same reply rules as handleVehicleReportReply.
   */
  private fun handleExecutedActionStatusReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
          when {
              reply.size > 1 -> {
                  val code: String = reply[0] as String
                  val message: String = reply[1] as String
                  val details: String? = reply[2] as String?
                  callback(Result.failure(RkeException(code, message, details)))
              }
              else -> callback(Result.success(Unit))
          }
      } else {
          callback(Result.failure(channelError(channelName)))
      }
  }

  /**
   * Same reply rules as handleVehicleReportReply.
   */
  private fun handlePassthroughDataReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
          when {
              reply.size > 1 -> {
                  val code: String = reply[0] as String
                  val message: String = reply[1] as String
                  val details: String? = reply[2] as String?
                  callback(Result.failure(RkeException(code, message, details)))
              }
              else -> callback(Result.success(Unit))
          }
      } else {
          callback(Result.failure(channelError(channelName)))
      }
  }

  /**
   * Same reply rules as handleVehicleReportReply.
   */
  private fun handleStartSessionReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
          when {
              reply.size > 1 -> {
                  val code: String = reply[0] as String
                  val message: String = reply[1] as String
                  val details: String? = reply[2] as String?
                  callback(Result.failure(RkeException(code, message, details)))
              }
              else -> callback(Result.success(Unit))
          }
      } else {
          callback(Result.failure(channelError(channelName)))
      }
  }

  /**
   * Same reply rules as handleVehicleReportReply.
   */
  private fun handleStopEnduringActionReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
          when {
              reply.size > 1 -> {
                  val code: String = reply[0] as String
                  val message: String = reply[1] as String
                  val details: String? = reply[2] as String?
                  callback(Result.failure(RkeException(code, message, details)))
              }
              else -> callback(Result.success(Unit))
          }
      } else {
          callback(Result.failure(channelError(channelName)))
      }
  }

  /**
   * Same reply rules as handleVehicleReportReply.
   */
  private fun handleStopSessionReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
          when {
              reply.size > 1 -> {
                  val code: String = reply[0] as String
                  val message: String = reply[1] as String
                  val details: String? = reply[2] as String?
                  callback(Result.failure(RkeException(code, message, details)))
              }
              else -> callback(Result.success(Unit))
          }
      } else {
          callback(Result.failure(channelError(channelName)))
      }
  }

  /**
   * Same reply rules as handleVehicleReportReply.
   */
  private fun handleVehicleConnectionStatesReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
          when {
              reply.size > 1 -> {
                  val code: String = reply[0] as String
                  val message: String = reply[1] as String
                  val details: String? = reply[2] as String?
                  callback(Result.failure(RkeException(code, message, details)))
              }
              else -> callback(Result.success(Unit))
          }
      } else {
          callback(Result.failure(channelError(channelName)))
      }
  }
}
