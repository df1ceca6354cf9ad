/*
 * Converts the bridge's result and message types into the library's AVS models, and the library's
 * event requests back into bridge events. A directive result passes through
 * toAudioPlayerDirectiveContainer, which runs each entry through the private toDirective. Player
 * and controller requests take the two toAvsEvent overloads. An error result becomes a
 * FlutterError with the code avs-error. The logger is shared by the bridge code in this package
 * under the AlexaInCar tag.
 */
package com.torvatec.alexaincar.flutterplugin.bridge

import de.torvatec.connected.lib.alexa_in_car.directives.AvsAudioPlayerDirective
import de.torvatec.connected.lib.alexa_in_car.directives.DirectiveBehavior
import de.torvatec.connected.lib.alexa_in_car.directives.DirectiveName
import de.torvatec.connected.lib.apis.avs.models.AudioItem
import de.torvatec.connected.lib.apis.avs.models.AudioMetadata
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerDirectiveContainer
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerEventRequest
import de.torvatec.connected.lib.apis.avs.models.AudioProvider
import de.torvatec.connected.lib.apis.avs.models.AvsSettings
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerRequest
import logging.LoggerFactory

internal val logger = LoggerFactory.getLogger("AlexaInCar")

/** Translates between the bridge's messages and the library's AVS models. */
internal fun ErrorResult.toException(): Throwable = FlutterError("avs-error", errorDescription)

internal fun AvsSettingsResult.toAvsSettings(): AvsSettings = AvsSettings(prerecordedAudioUrl)

/**
 * Null entries are dropped before mapping, so [a, null, b] yields two directives and keeps a
 * before b.
 */
internal fun AvsDirectiveResult.toAudioPlayerDirectiveContainer(): AudioPlayerDirectiveContainer =
  AudioPlayerDirectiveContainer(directives.filterNotNull().map { it.toDirective() })

/**
 * A missing audioItem or metadata maps to null rather than to an empty model; the other fields are
 * copied across under the library's names.
 */
private fun AvsDirectiveMessage.toDirective(): AvsAudioPlayerDirective = AvsAudioPlayerDirective(
  name = DirectiveName.fromAvsName(name),
  behavior = DirectiveBehavior.fromAvsName(behavior),
  audioItem = audioItem?.let { AudioItem(it.audioItemId, it.token, it.url, it.offsetInMilliseconds, it.expectedPreviousToken) },
  audioMetadata = metadata?.let {
    AudioMetadata(
      audioItemId = it.audioItemId,
      title = it.title,
      subtitle = it.titleSubtext,
      provider = it.providerName?.let { name ->
        AudioProvider(name, it.providerLogoUrl?.let { url -> AudioProvider.Logo(listOf(AudioProvider.LogoSource(url, null))) })
      },
      albumCoverUrl = it.artUrl,
      mediaLengthInMillis = it.mediaLengthInMilliseconds
    )
  }
)

internal fun AudioPlayerEventRequest.toAvsEvent(): AvsPlayerEvent = AvsPlayerEvent(
  name = eventName,
  token = token,
  offsetInMilliseconds = offsetInMs,
  stutterDurationInMilliseconds = stutterDurationMs,
  errorType = error?.errorType?.let { "MEDIA_ERROR_$it" },
  errorMessage = error?.toString()
)

internal fun PlaybackControllerRequest.toAvsEvent(): AvsControllerEvent = AvsControllerEvent(eventName, token, offsetInMs)
