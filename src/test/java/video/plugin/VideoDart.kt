package video.plugin

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import io.flutter.plugin.platform.PlatformView
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import pigeon.VideoCropMessageCodec
import testing.Dart

/**
 * Dart's side of the video plugin's Pigeon channels on the started app (its codec; Dart's ints are Longs), its
 * platform views, and video files as the media framework reads them.
 */
class VideoDart(private val activity: Activity) {
    private val codec = VideoCropMessageCodec()
    private val received = mutableMapOf<String, List<Any?>>()

    private fun channel(api: String, method: String) = "dev.flutter.pigeon.cn_video_edit_plugin.$api.$method"

    /** Calls a host API as Dart would and returns the reply list, which may come after background work. */
    @Suppress("UNCHECKED_CAST")
    fun call(api: String, method: String, vararg args: Any?) = Dart.send(channel(api, method), args.toList(), codec) as List<Any?>

    /** Answers each listed Flutter API method as Dart would and records its arguments. */
    fun listen(api: String, vararg methods: String) = methods.forEach { received[it] = Dart.messages(channel(api, it), codec) }

    fun received(method: String) = received.getValue(method)

    /** Creates a platform view as Flutter would and shows it in the activity. */
    fun createView(viewType: String): PlatformView =
        Dart.engine.platformViewRegistry.getFactory(viewType).create(activity, 1, null).also {
            activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(it.view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            shadowOf(Looper.getMainLooper()).idle()
        }

    /** A video file of the given length and size, as the media framework reads it. */
    fun video(name: String, durationMs: Int, width: Int = 720, height: Int = 1280): String {
        val file = File(activity.cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }
        media(file.path, durationMs, width, height)
        return file.path
    }

    fun media(path: String, durationMs: Int, width: Int = 720, height: Int = 1280) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
    }

    fun file(name: String, text: String = name) = File(activity.cacheDir, name).apply { writeText(text) }.path
}
