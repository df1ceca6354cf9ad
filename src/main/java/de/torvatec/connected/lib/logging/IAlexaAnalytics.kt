/*
 * Callbacks for failed directives, received or invalid payloads, playback errors, issued player
 * commands, and sent events, which succeed or fail by event name.
 */
package de.torvatec.connected.lib.logging

import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerEvent

/**
 * Receives the streaming events that the app reports to its analytics.
 */
interface IAlexaAnalytics {
    fun onExecuteDirectiveFailed(error: String)
    fun onInvalidPayload(payloadId: String)
    fun onPayloadReceived(payloadId: String)
    fun onPlaybackError(errorMessage: String)
    fun onPlayerCommandIssued(playbackControllerEvent: PlaybackControllerEvent)
    fun onSendEventFailed(eventName: String, errorMessage: String?)
    fun onSendEventSuccess(eventName: String, audioItemId: String?)
}
