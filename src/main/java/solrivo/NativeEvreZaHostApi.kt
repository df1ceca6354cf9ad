/*
 * Connects a Dart caller to a native implementation over Flutter message channels, one
 * BasicMessageChannel per interface method. setUp builds each channel name from a fixed prefix,
 * the method name and an optional suffix. It then installs a handler that unpacks the argument
 * list, calls the matching method and replies. Methods that return directly run inside try/catch,
 * while callback methods reply only when their Result arrives, as an error or a success. Passing a
 * null api removes every handler, so the same call both registers and unregisters.
 */
package solrivo

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Callback methods may finish later: the channel reply waits until the callback runs, and no reply
 * is sent if it is never called.
 */
interface NativeEvreZaHostApi {
  /**
   * Runs synchronously; a thrown exception becomes the error reply, and success is answered with a
   * list holding one null.
   */
  fun setEnvironment(environment: EnvironmentMessage)
  fun firmwareSupport(appBrand: EvreZaAppBrand, callback: (Result<EvreZaCreationStatus>) -> Unit)
  fun phoneSupportsNfc(callback: (Result<Boolean>) -> Unit)
  fun phoneSupportsUwb(callback: (Result<Boolean>) -> Unit)
  /**
   * Like setEnvironment, returns nothing, so success is answered with a list holding one null.
   */
  fun openInWallet(keyId: String)
  fun passActivationState(keyId: String, callback: (Result<PairingState>) -> Unit)
  fun getAllDigitalKeys(callback: (Result<List<EvreZaMessage>>) -> Unit)
  /**
   * The output is nullable, so a successful null still goes through ChannelError.success.
   */
  fun sign(input: EvreZaSigningInput, callback: (Result<EvreZaSigningOutput?>) -> Unit)
  /**
   * The Boolean is returned at once and sent as the only element of the reply list.
   */
  fun isOSVersionAtLeast(version: RequiredOSVersionMessage): Boolean

  fun startPairing(start: EvreZaPairingStartMessage, callback: (Result<EvreZaPairingInfoMessage>) -> Unit)

  /**
   * All ten channels share the lazily created codec, so arguments and replies are encoded with
   * ColorManager.
   */
  companion object {
    /** The codec used by NativeEvreZaHostApi. */
    val codec: MessageCodec<Any?> by lazy { ColorManager }
    /**
     * Sets up an instance of `NativeEvreZaHostApi` to handle messages through the `binaryMessenger`.
     */
    fun setUp(binaryMessenger: BinaryMessenger, api: NativeEvreZaHostApi?, messageChannelSuffix: String = "") {
      // Adds a leading dot, so a suffix such as main yields a name ending in .setEnvironment.main;
      // without a suffix the name ends at the method name.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Each run block keeps its channel local, so the ten registrations stay independent of one
      // another.
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.setEnvironment$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Dart sends arguments as a list, and index 0 holds the single parameter, which is cast
          // to its declared type.
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val environmentArg = args[0] as EnvironmentMessage
            // Catching Throwable rather than Exception turns any failure of the call into an error
            // reply instead of letting it escape the handler.
            val wrapped: List<Any?> = try {
              api.setEnvironment(environmentArg)
              listOf(null)
            } catch (exception: Throwable) {
              ChannelError.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // A null api clears this channel's handler, so later messages on it get no native
          // handling.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.firmwareSupport$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val appBrandArg = args[0] as EvreZaAppBrand
            // The callback captures reply, which lets the implementation answer after this handler
            // has already returned.
            api.firmwareSupport(appBrandArg) { result: Result<EvreZaCreationStatus> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ChannelError.wrap(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ChannelError.success(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.phoneSupportsNfc$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // No arguments are read, and the incoming message is ignored.
          channel.setMessageHandler { _, reply ->
            api.phoneSupportsNfc { result: Result<Boolean> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ChannelError.wrap(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ChannelError.success(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.phoneSupportsUwb$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            api.phoneSupportsUwb { result: Result<Boolean> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ChannelError.wrap(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ChannelError.success(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.openInWallet$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val keyIdArg = args[0] as String
            val wrapped: List<Any?> = try {
              api.openInWallet(keyIdArg)
              listOf(null)
            } catch (exception: Throwable) {
              ChannelError.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.passActivationState$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val keyIdArg = args[0] as String
            api.passActivationState(keyIdArg) { result: Result<PairingState> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ChannelError.wrap(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ChannelError.success(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.getAllDigitalKeys$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            api.getAllDigitalKeys { result: Result<List<EvreZaMessage>> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ChannelError.wrap(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ChannelError.success(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.sign$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val inputArg = args[0] as EvreZaSigningInput
            api.sign(inputArg) { result: Result<EvreZaSigningOutput?> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ChannelError.wrap(error))
              } else {
                // data can be null even on success, because sign declares a nullable output.
                val data = result.getOrNull()
                reply.reply(ChannelError.success(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.isOSVersionAtLeast$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val versionArg = args[0] as RequiredOSVersionMessage
            val wrapped: List<Any?> = try {
              // The Boolean goes into a one-element list, the same shape the other synchronous
              // handlers use for their null result.
              listOf(api.isOSVersionAtLeast(versionArg))
            } catch (exception: Throwable) {
              ChannelError.wrap(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.smacc.NativeEvreZaHostApi.startPairing$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val startArg = args[0] as EvreZaPairingStartMessage
            // The reply is delayed until startPairing invokes its callback with the pairing info
            // or an error.
            api.startPairing(startArg) { result: Result<EvreZaPairingInfoMessage> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ChannelError.wrap(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ChannelError.success(data))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
