/*
 * Reports analytics callbacks from the AVS library to the Dart side. Each override maps its
 * callback to an AnalyticsEventType plus string parameters and hands them to sendEvent. sendEvent
 * builds the AnalyticsEvent and posts the Pigeon send onto the main looper. Failed sends and
 * failures while building the event are logged and never rethrown to the caller.
 */
package com.torvatec.alexaincar.flutterplugin.bridge

import android.os.Handler
import android.os.Looper
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerEvent
import de.torvatec.connected.lib.logging.IAlexaAnalytics
import io.flutter.plugin.common.BinaryMessenger
import logging.LoggerFactory

class FlutterAnalyticsService(
  binaryMessenger: BinaryMessenger
) : IAlexaAnalytics {

  private val serviceBridge = AlexaInCarAnalyticsServiceBridge(binaryMessenger)
  private val logger = LoggerFactory.getLogger("AlexaInCar")

  /**
   * Sends an event to Flutter, switching to the main thread.
   */
  private fun sendEvent(type: AnalyticsEventType, vararg pairs: Pair<String, String>) {
    try {
      val event = AnalyticsEvent(
        type,
        mapOf(*pairs),
      )
      // The send runs later on the main looper, so the surrounding try only guards building the
      // event; errors of the send itself arrive in the reply callback and are logged there.
      Handler(Looper.getMainLooper()).post {
        serviceBridge.sendEvent(event) { result ->
          if (result.isSuccess) {
            println("Event sent successfully!")
          }
          result.exceptionOrNull()?.also {
            logger.error("Could not send analytics event for ${event.type}", it)
          }
        }
      }
    } catch (e: Exception) {
      logger.error("Failed creating analytics event $type", e)
    }
  }

  override fun onExecuteDirectiveFailed(error: String) {
    sendEvent(AnalyticsEventType.STREAMINGDIRECTIVEERROR, "error" to error)
  }

  override fun onInvalidPayload(payloadId: String) {
    sendEvent(AnalyticsEventType.STREAMINGPAYLOADERROR, "id" to payloadId)
  }

  override fun onPayloadReceived(payloadId: String) {
    sendEvent(AnalyticsEventType.STREAMINGPAYLOADIDRECEIVED, "id" to payloadId)
  }

  override fun onPlaybackError(errorMessage: String) {
    sendEvent(AnalyticsEventType.STREAMINGPLAYBACKERROR, "errorDescription" to errorMessage)
  }

  override fun onPlayerCommandIssued(playbackControllerEvent: PlaybackControllerEvent) {
    // NEXT and SKIP_FORWARD both count as a next tap, PREV and SKIP_BACKWARD as a previous tap;
    // any other controller event is logged as a warning and returns without sending anything.
    val eventType = when (playbackControllerEvent) {
      PlaybackControllerEvent.NEXT_COMMAND_ISSUED,
      PlaybackControllerEvent.SKIP_FORWARD_COMMAND_ISSUED ->
        AnalyticsEventType.STREAMINGPLAYBACKCONTROLNEXTTAP
      PlaybackControllerEvent.PREV_COMMAND_ISSUED,
      PlaybackControllerEvent.SKIP_BACKWARD_COMMAND_ISSUED ->
        AnalyticsEventType.STREAMINGPLAYBACKCONTROLPREVIOUSTAP
      else -> {
        logger.warn("Unexpected playback controller event: $playbackControllerEvent")
        return
      }
    }
    sendEvent(eventType)
  }

  override fun onSendEventFailed(eventName: String, errorMessage: String?) {
    // A null error message is replaced by placeholder text, because the parameters map only holds
    // non-null strings.
    sendEvent(
      AnalyticsEventType.STREAMINGAVSEVENTERROR,
      "event" to eventName,
      "errorDescription" to (errorMessage ?: "no error message")
    )
  }

  /**
   * A null audio item id becomes "no id" so the map still gets an itemId entry.
   */
  override fun onSendEventSuccess(eventName: String, audioItemId: String?) {
    sendEvent(
      AnalyticsEventType.STREAMINGAVSEVENTSUCCESS,
      "event" to eventName,
      "itemId" to (audioItemId ?: "no id")
    )
  }
}
