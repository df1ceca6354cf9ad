/*
 * Pairs a playback action with the trigger that caused it, as one comparable value.
 */
package de.torvatec.connected.lib.audio.player

import de.torvatec.connected.lib.audio.models.PlaybackActionType
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger

data class PlayerCommand(val playbackActionType: PlaybackActionType, val trigger: PlayerStateTrigger)
