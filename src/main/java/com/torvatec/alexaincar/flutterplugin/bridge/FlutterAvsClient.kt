/*
 * Implements the AVS API by asking the Dart side through AvsClientBridgeBase, turning each
 * callback-based Pigeon reply into an RxJava Single. Each method converts the library request into
 * a Pigeon message, sends it when the Single is subscribed, and reads the reply. An error inside a
 * successful reply ends the Single with onError, a result ends it with onSuccess, and a failed
 * channel call goes through ErrorHandler. Every Single is wrapped with subscribeOnMain before it
 * is returned.
 */
package com.torvatec.alexaincar.flutterplugin.bridge

import de.torvatec.connected.lib.apis.avs.IAvsApi
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerDirectiveContainer
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerEventRequest
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerRequest
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnMain
import io.flutter.plugin.common.BinaryMessenger
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

class FlutterAvsClient(
  binaryMessenger: BinaryMessenger
) : IAvsApi {

  private val avsClientBridge = AvsClientBridgeBase(binaryMessenger)

  override fun fetchDirectiveForPayloadId(payloadId: String): Single<AudioPlayerDirectiveContainer> {

    // Builds the Pigeon message from a one-element list, the same layout that AvsPayloadId.toList
    // produces.
    val id = AvsPayloadId.fromList(listOf(payloadId))
    return Single.create<AudioPlayerDirectiveContainer> { singleEmitter ->
      avsClientBridge.getPayload(id) {
        logger.debug("[fetchDirectiveForPayloadId] success: ${it.isSuccess}")
        // Only a reply that is an AvsDirectiveResponse is handed to the directive handler; its
        // error and result fields decide how the Single ends.
        it.getOrNull().also {
          if (it is AvsDirectiveResponse) {
            DirectiveResponseHandler(singleEmitter)(it)
          }
        }
        it.exceptionOrNull()?.also {
          ErrorHandler(singleEmitter)(it)
        }
      }
    }.subscribeOnMain()
  }

  override fun fetchSettings(): Single<de.torvatec.connected.lib.apis.avs.models.AvsSettings> {

    return Single.create<de.torvatec.connected.lib.apis.avs.models.AvsSettings> { singleEmitter ->
      avsClientBridge.getSettings {
        logger.debug("[fetchSettings] success: ${it.isSuccess}")
        it.getOrNull().also {
          if (it is AvsSettingsResponse) {
            // The error field is checked first, so a reply carrying both an error and settings
            // fails; a reply with neither also fails, with an Error.
            when {
              it.error != null -> singleEmitter.onError(
                it.error.toException()
              )
              it.settings != null ->
                singleEmitter.onSuccess(it.settings.toAvsSettings())
              else -> singleEmitter.onError(Error("Invalid response: neither error nor settings"))
            }
          }
        }
        it.exceptionOrNull()?.also {
          ErrorHandler(singleEmitter)(it)
        }
      }
    }.subscribeOnMain()
  }

  override fun forwardAudioPlayerEvent(request: AudioPlayerEventRequest): Single<AudioPlayerDirectiveContainer> {

    return Single.create<AudioPlayerDirectiveContainer> { singleEmitter ->
      avsClientBridge.sendPlayerEvent(request.toAvsEvent()) {
        logger.debug("[forwardAudioPlayerEvent] success: ${it.isSuccess}")
        it.getOrNull().also {
          if (it is AvsDirectiveResponse) {
            DirectiveResponseHandler(singleEmitter)(it)
          }
        }
        it.exceptionOrNull()?.also {
          ErrorHandler(singleEmitter)(it)
        }
      }
    }.subscribeOnMain()
  }

  override fun forwardPlaybackControllerEvent(request: PlaybackControllerRequest): Single<AudioPlayerDirectiveContainer> {
    return Single.create<AudioPlayerDirectiveContainer> { singleEmitter ->
      avsClientBridge.sendControllerEvent(request.toAvsEvent()) {
        logger.debug("[forwardPlaybackControllerEvent] success: ${it.isSuccess}")
        it.getOrNull().also {
          if (it is AvsDirectiveResponse) {
            DirectiveResponseHandler(singleEmitter)(it)
          }
        }
        it.exceptionOrNull()?.also {
          ErrorHandler(singleEmitter)(it)
        }
      }
    }.subscribeOnMain()
  }

  /**
   * Ends a directive Single from a Dart reply: avsError wins over avsDirectiveResult, and a reply
   * with neither becomes an Error saying so.
   */
  private class DirectiveResponseHandler(
    private val singleEmitter: SingleEmitter<AudioPlayerDirectiveContainer>
  ) : (AvsDirectiveResponse) -> Unit {
    override fun invoke(avsDirectiveResponse: AvsDirectiveResponse) {
      logger.debug("[DirectiveResponseHandler] error?: ${avsDirectiveResponse.avsError}result?: ${avsDirectiveResponse.avsDirectiveResult}")
      when {
        avsDirectiveResponse.avsError != null -> singleEmitter.onError(
          avsDirectiveResponse.avsError.toException()
        )
        avsDirectiveResponse.avsDirectiveResult != null -> singleEmitter.onSuccess(avsDirectiveResponse.avsDirectiveResult.toAudioPlayerDirectiveContainer())
        else -> singleEmitter.onError(Error("Invalid response: neither error nor directives"))
      }
    }
  }

  /**
   * Generic over the emitted type so both the settings call and the directive calls can pass
   * channel failures straight to onError after logging them.
   */
  private class ErrorHandler<T : Any>(
    private val singleEmitter: SingleEmitter<T>
  ) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
      logger.info("[ErrorHandler] $throwable")
      singleEmitter.onError(throwable)
    }
  }
}
