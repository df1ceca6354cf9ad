package media.source

import android.media.MediaPlayer
import player.SoundPoolPlayer

/**
 * Represents an audio source to apply to media player object.
 */
public sealed interface PlayerSource {
    /**
     * Implementations may throw for a mode they do not support.
     */
    public fun applyToMediaPlayer(mediaPlayer: MediaPlayer)
    public fun applyToSoundPool(soundPoolPlayer: SoundPoolPlayer)
}
