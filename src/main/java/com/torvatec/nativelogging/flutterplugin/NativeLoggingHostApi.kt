/*
 * Declares the native handler for Flutter's initialize call and connects it to a
 * BasicMessageChannel. setUp registers a handler that decodes the argument list with
 * NativeLoggingMessageCodec, passes the configuration to the given implementation and replies with
 * the outcome. Passing a null api removes the handler instead.
 */
package com.torvatec.nativelogging.flutterplugin

import pigeon.wrapError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated interface from Pigeon that represents a handler of messages from Flutter. */
interface NativeLoggingHostApi {
  fun initialize(configuration: NativeLoggingConfiguration)

  companion object {
    /** The codec used by NativeLoggingHostApi. */
    private val codecLazy = lazy { NativeLoggingMessageCodec }
    val codec: MessageCodec<Any?> get() = codecLazy.value
    /** Sets up an instance of `NativeLoggingHostApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: NativeLoggingHostApi?, messageChannelSuffix: String = "") {
      // Uses the same rule as NativeLoggingFlutterApi: an empty suffix adds nothing, and any other
      // suffix is appended after a dot.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
        run {
          val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.native_logging.NativeLoggingHostApi.initialize$separatedMessageChannelSuffix", codec)
          if (api != null) {
            channel.setMessageHandler { message, reply ->
              val args = message as List<Any?>
              val configurationArg = args[0] as NativeLoggingConfiguration
              var wrapped: List<Any?>
              try {
                api.initialize(configurationArg)
                // A one-element list holding null signals success. wrapError turns any Throwable
                // into the error reply, so the exception never leaves the handler.
                wrapped = listOf<Any?>(null)
              } catch (exception: Throwable) {
                wrapped = wrapError(exception)
              }
              reply.reply(wrapped)
            }
          } else {
            channel.setMessageHandler(null)
          }
        }
    }
  }
}
