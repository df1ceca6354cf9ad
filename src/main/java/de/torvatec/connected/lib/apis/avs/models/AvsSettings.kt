package de.torvatec.connected.lib.apis.avs.models

/**
 * prerecordedAudioUrl is where the zip of error prompts lies.
 */
data class AvsSettings(val prerecordedAudioUrl: String)
