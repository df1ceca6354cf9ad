/*
 * Publishes the music volume as a fraction of its maximum into a relay that replays the latest
 * value to each new subscriber. init registers for the system broadcast and publishes once
 * straight away, so subscribers get a value before any change. deinit unregisters and needs a
 * matching init before it.
 */
package de.torvatec.connected.lib.audio.volume

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

/**
 * Follows the media volume through the system's volume change broadcast.
 */
class AudioVolumeChangeHandler(private val context: Context) : IAudioVolumeChangeHandler {
    private val volumeRelay = BehaviorRelay.create<Float>()
    private val audioManager get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = publishVolume()
    }

    override val audioVolume: Observable<Float> = volumeRelay

    private fun publishVolume() {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Skipped when max is 0 to avoid dividing by zero; for example, a volume of 6 out of 15
        // publishes 0.4.
        if (max > 0) volumeRelay.accept(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max)
    }

    override fun init() {
        ContextCompat.registerReceiver(context, receiver, IntentFilter(VOLUME_CHANGED_ACTION), ContextCompat.RECEIVER_EXPORTED)
        publishVolume()
    }

    override fun deinit() {
        context.unregisterReceiver(receiver)
    }

    companion object {
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
    }
}
