package de.torvatec.connected.lib.audio.services

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.player.IAudioPlayer

/**
 * The player the notification controls: its play, pause and stop go to the audio player as the
 * notification's, and the rest to the ExoPlayer.
 */
@UnstableApi
class NotificationControlDispatcher(
    private val audioPlayer: IAudioPlayer,
    player: Player
) : ForwardingPlayer(player) {
    override fun play() = audioPlayer.play(PlayerStateTrigger.Notification)

    override fun pause() = audioPlayer.pause(PlayerStateTrigger.Notification)

    override fun stop() = audioPlayer.stop(PlayerStateTrigger.Notification)
}
