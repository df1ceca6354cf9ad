/*
 * Pairs each state change with the trigger that caused it.
 */
package de.torvatec.connected.lib.audio.models

data class PlayerStateWithTrigger(val playerState: PlayerState, val trigger: PlayerStateTrigger)
