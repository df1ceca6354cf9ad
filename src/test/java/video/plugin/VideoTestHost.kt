package video.plugin

import android.app.Application
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformView
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import pigeon.VideoCropMessageCodec

/**
 * Starts an engine with the app's plugins (GeneratedPluginRegistrant) and an activity, and plays Dart's side of
 * the video plugin's Pigeon channels: calls host APIs and records what the Flutter APIs receive.
 */
class VideoTestHost {
    val app: Application = RuntimeEnvironment.getApplication()
    val engine = FlutterEngine(app)
    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val codec = VideoCropMessageCodec()
    private val received = mutableListOf<Pair<String, List<Any?>?>>()

    init {
        engine.activityControlSurface.attachToActivity(activity, activity.lifecycle)
    }

    /** Sends a host API call as Dart would and answers the reply list, which may come after background work. */
    fun call(api: String, method: String, vararg args: Any?): List<Any?> {
        var reply: Any? = null
        engine.dartExecutor.deliverFromDart(
            "dev.flutter.pigeon.cn_video_edit_plugin.$api.$method", codec.encodeMessage(args.toList())
        ) { reply = codec.decodeMessage(it) }
        val deadline = System.currentTimeMillis() + 5_000
        idle()
        while (reply == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            idle()
        }
        @Suppress("UNCHECKED_CAST")
        return reply as List<Any?>
    }

    /** Answers each listed Flutter API method as Dart would and records its arguments. */
    fun listen(api: String, vararg methods: String) = methods.forEach { method ->
        engine.dartExecutor.setDartMessageHandler("dev.flutter.pigeon.cn_video_edit_plugin.$api.$method") { message, reply ->
            @Suppress("UNCHECKED_CAST")
            synchronized(received) { received += method to codec.decodeMessage(message) as List<Any?>? }
            reply.reply(codec.encodeMessage(listOf<Any?>()))
        }
    }

    fun received(method: String) = synchronized(received) { received.filter { it.first == method }.map { it.second } }

    private val screen = FrameLayout(activity).also { activity.setContentView(it) }

    /** Creates a platform view as Flutter would and shows it in the activity. */
    fun createView(viewType: String): PlatformView =
        engine.platformViewRegistry.getFactory(viewType).create(activity, 1, null).also {
            screen.addView(it.view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            idle()
        }

    /** A video file of the given length and size, as the media framework reads it. */
    fun video(name: String, durationMs: Int, width: Int = 720, height: Int = 1280): String {
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }
        media(file.path, durationMs, width, height)
        return file.path
    }

    fun media(path: String, durationMs: Int, width: Int = 720, height: Int = 1280) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
    }

    fun file(name: String, text: String = name) = File(app.cacheDir, name).apply { writeText(text) }.path

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
