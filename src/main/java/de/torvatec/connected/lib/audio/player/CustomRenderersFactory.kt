/*
 * Replaces the default audio renderer list with one MediaCodec renderer. Unless extension mode is
 * off, it also adds Opus, FLAC and FFmpeg renderers, each loaded by reflection only if its class
 * is on the classpath. A missing class is skipped silently; any other failure while constructing
 * one throws a RuntimeException and stops the build.
 */
package de.torvatec.connected.lib.audio.player

import android.content.Context
import android.os.Handler
import android.util.Log

import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

@UnstableApi
class CustomRenderersFactory(context: Context) : DefaultRenderersFactory(context) {
    private val TAG = "CustomRenderersFactory"

    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>
    ) {
        // The passed mediaCodecSelector, enableFallback and audioSink are not used here. This
        // renderer always gets MediaCodecSelector.DEFAULT and the device's current audio
        // capabilities.
        out.add(MediaCodecAudioRenderer(
            context,
            MediaCodecSelector.DEFAULT,
            eventHandler,
            eventListener,
            AudioCapabilities.getCapabilities(context)
        ))

        if (extensionRendererMode == EXTENSION_RENDERER_MODE_OFF) {
            return
        }

        // Sets where extensions are inserted. With only the MediaCodec renderer in out, ON gives
        // index 1 (after it) and PREFER gives index 0 (before it), so in PREFER mode Opus lands at
        // 0, FLAC at 1, and MediaCodec moves to the end.
        var extensionRendererIndex = out.size
        if (extensionRendererMode == EXTENSION_RENDERER_MODE_PREFER) {
            extensionRendererIndex--
        }

        try {
            val clazz = Class.forName("com.google.android.exoplayer2.ext.opus.LibopusAudioRenderer")
            val constructor = clazz.getConstructor(
                Handler::class.java,
                AudioRendererEventListener::class.java,
                Array<AudioProcessor>::class.java
            )
            val renderer = constructor.newInstance(eventHandler, eventListener, arrayOf<AudioProcessor>()) as Renderer
            // The post-increment puts the next found extension directly after this one, keeping
            // the order Opus, FLAC, FFmpeg.
            out.add(extensionRendererIndex++, renderer)
            Log.i(TAG, "Loaded LibopusAudioRenderer.")
        } catch (e: ClassNotFoundException) {
            // Extension not available.
        } catch (e: Exception) {
            throw RuntimeException("Error instantiating Opus extension", e)
        }

        try {
            val clazz = Class.forName("com.google.android.exoplayer2.ext.flac.LibflacAudioRenderer")
            val constructor = clazz.getConstructor(
                Handler::class.java,
                AudioRendererEventListener::class.java,
                Array<AudioProcessor>::class.java
            )
            val renderer = constructor.newInstance(eventHandler, eventListener, arrayOf<AudioProcessor>()) as Renderer
            out.add(extensionRendererIndex++, renderer)
            Log.i(TAG, "Loaded LibflacAudioRenderer.")
        } catch (e: ClassNotFoundException) {
            // Extension not available.
        } catch (e: Exception) {
            throw RuntimeException("Error instantiating FLAC extension", e)
        }

        try {
            val clazz = Class.forName("com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer")
            val constructor = clazz.getConstructor(
                Handler::class.java,
                AudioRendererEventListener::class.java,
                Array<AudioProcessor>::class.java
            )
            val renderer = constructor.newInstance(eventHandler, eventListener, arrayOf<AudioProcessor>()) as Renderer
            // No increment is needed because FFmpeg is the last candidate.
            out.add(extensionRendererIndex, renderer)
            Log.i(TAG, "Loaded FfmpegAudioRenderer.")
        } catch (e: ClassNotFoundException) {
            // Extension not available.
        } catch (e: Exception) {
            throw RuntimeException("Error instantiating FFmpeg extension", e)
        }
    }
}
