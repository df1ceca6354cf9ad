/*
 * Reads the phone's audio mode and raises the music stream's volume to just above the low-volume
 * threshold. It fetches the AudioManager again on each access.
 */
package de.torvatec.connected.lib.audio.volume

import android.content.Context
import android.media.AudioManager
import kotlin.math.ceil

class AudioManagerService(private val context: Context) : IAudioManagerService {
    private val audioManager get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override val audioMode: IAudioManagerService.AudioMode
        get() = when (audioManager.mode) {
            AudioManager.MODE_NORMAL -> IAudioManagerService.AudioMode.NORMAL
            AudioManager.MODE_RINGTONE -> IAudioManagerService.AudioMode.PLAYING_RINGTONE
            AudioManager.MODE_IN_CALL -> IAudioManagerService.AudioMode.IN_PHONE_CALL
            AudioManager.MODE_IN_COMMUNICATION -> IAudioManagerService.AudioMode.IN_VOIP_CALL
            else -> IAudioManagerService.AudioMode.UNKNOWN
        }

    override fun adjustMusicVolume(): Boolean {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // For example, a max of 15 with a threshold of 0.2 would give ceil(3.0) + 1 = 4. The
        // target can exceed max, which is why both uses below clamp it.
        val target = ceil(max * AudioVolumeNotificationHandler.LOW_AUDIO_THRESHOLD.toDouble()).toInt() + 1
        return try {
            // The volume is set only when it is below the target, so it is never lowered.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < target) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target.coerceAtMost(max), 0)
            }
            // Success is judged by reading the volume back rather than trusting the set call.
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= target.coerceAtMost(max)
        } catch (e: SecurityException) {
            // A SecurityException from the manager counts as failure.
            false
        }
    }
}
