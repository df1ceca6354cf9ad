/*
 * Reads a video's width, height and duration in milliseconds by preparing a MediaPlayer
 * synchronously on the given path, and releases the player on every exit. A setDataSource failure
 * is rethrown, while a prepare failure yields a VideoInfo with all three fields null.
 */
package app.media

import android.media.MediaPlayer
import java.io.IOException

object VideoInfoReader {
    @Throws(IOException::class)
    fun readVideoInfo(path: String): VideoInfo {
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
        } catch (throwable: Throwable) {
            mediaPlayer.release()
            throw throwable
        }
        // Returning true marks errors as handled, so no completion callback follows them.
        mediaPlayer.setOnErrorListener { _, _, _ -> true }
        try {
            mediaPlayer.prepare()
        } catch (throwable: Throwable) {
            mediaPlayer.release()
            return VideoInfo(null, null, null)
        }
        mediaPlayer.videoHeight
        val result = VideoInfo(
            width = mediaPlayer.videoWidth,
            height = mediaPlayer.videoHeight,
            duration = mediaPlayer.duration,
        )
        mediaPlayer.stop()
        mediaPlayer.release()
        return result
    }

    data class VideoInfo(
        val width: Int?,
        val height: Int?,
        val duration: Int?,
    )
}
