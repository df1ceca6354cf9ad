/*
 * Describes a playback failure by its kind, the stage where it happened, an optional cause and,
 * optionally, the player state at that moment.
 */
package de.torvatec.connected.lib.audio.player

import de.torvatec.connected.lib.audio.models.PlayerState

data class PlayerError(
    val errorType: ErrorType,
    val failurePoint: FailurePoint,
    val throwable: Throwable?,
    val originalPlayerState: PlayerState? = null
) {
  enum class ErrorType {
    INVALID_REQUEST,

    SERVICE_UNAVAILABLE,

    INTERNAL_CLIENT_ERROR,

    SERVER_ERROR,

    UNKNOWN;
  }

  enum class FailurePoint {
    FETCHING_DIRECTIVES,
    PLAYING_STREAM,
    REPORTING_EVENTS;
  }

  /**
   * Leaves out the stored player state, and a missing cause prints as null.
   */
  override fun toString(): String {
    return "$errorType at $failurePoint: $throwable"
  }
}
