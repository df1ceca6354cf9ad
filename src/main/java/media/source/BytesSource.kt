/*
 * Plays audio held in a byte array by wrapping it in a ByteArrayMediaDataSource and handing that
 * to MediaPlayer.
 */
package media.source

import android.media.MediaPlayer
import androidx.annotation.RequiresApi
import app.media2.ByteArrayMediaDataSource
import player.SoundPoolPlayer

@RequiresApi(23)
public data class BytesSource(private val dataSource: ByteArrayMediaDataSource) : PlayerSource {
    public constructor(bytes: ByteArray) : this(ByteArrayMediaDataSource(bytes))

    override fun applyToMediaPlayer(mediaPlayer: MediaPlayer) {
        mediaPlayer.setDataSource(dataSource)
    }

    override fun applyToSoundPool(soundPoolPlayer: SoundPoolPlayer) {
        // error throws IllegalStateException, so this source cannot be used with SoundPoolPlayer.
        error("Bytes sources are not supported on LOW_LATENCY mode yet.")
    }
}
