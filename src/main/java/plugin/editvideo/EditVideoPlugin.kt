/*
 * Connects the video editing features to a Flutter engine and its host activity. On each activity
 * attach it keeps the screen on, builds the crop, SDK and edit plugins on the engine binding, and
 * registers two platform view factories under fixed view-type strings. onAttachedToEngine must run
 * before any activity attach because the lateinit flutterPluginBinding is read there. The
 * factories survive activity reattachment and get the current lifecycle on every attach. Engine
 * detach drops them, and activity detach clears the shared thumbnail view in VideoEditorRegistry.
 */
package plugin.editvideo

import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import app.video.VideoEditorRegistry
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import video.plugin.AliyunSdkPlugin
import video.plugin.VideoCropPlugin

class EditVideoPlugin : FlutterPlugin, ActivityAware {
    /**
     * Null until the first activity attach and again after engine detach; otherwise reused on
     * later attaches.
     */
    private var editVideoViewFactory: EditVideoViewFactory? = null
    private var videoThumbnailViewFactory: VideoThumbnailViewFactory? = null

    private lateinit var lifecycle: Lifecycle
    private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The cast assumes the embedding passes a HiddenLifecycleReference; any other type throws
        // ClassCastException.
        val hiddenLifecycleReference = binding.lifecycle as HiddenLifecycleReference
        lifecycle = hiddenLifecycleReference.lifecycle
        // Keeps the display awake while this activity's window is showing.
        binding.activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // These two are built only for their construction; the instances are not kept here.
        VideoCropPlugin(flutterPluginBinding)
        AliyunSdkPlugin(flutterPluginBinding)

        val editVideoPlugin = video.plugin.EditVideoPlugin(flutterPluginBinding)
        // The registry keeps the first factory of a view type and refuses a second, so an existing
        // factory is reused and handed this activity's lifecycle and edit manager.
        val mEditVideoViewFactory = editVideoViewFactory?.also { it.lifecycle = lifecycle; it.editManager = editVideoPlugin }
            ?: EditVideoViewFactory(lifecycle, editVideoPlugin, flutterPluginBinding)
        editVideoViewFactory = mEditVideoViewFactory

        val mVideoThumbnailViewFactory = videoThumbnailViewFactory?.also { it.lifecycle = lifecycle }
            ?: VideoThumbnailViewFactory(lifecycle, flutterPluginBinding)
        videoThumbnailViewFactory = mVideoThumbnailViewFactory

        flutterPluginBinding.platformViewRegistry.registerViewFactory("plugins/cn_edit_video_preview", mEditVideoViewFactory)
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "plugins/cn_edit_video_thumbnail_preview",
            mVideoThumbnailViewFactory
        )
    }

    override fun onDetachedFromActivity() {
        VideoEditorRegistry.thumbnailView = null
    }

    /**
     * Config-change detach does the same cleanup, so the registry holds no thumbnail view until a
     * new one is created.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        editVideoViewFactory = null
        videoThumbnailViewFactory = null
    }

    /**
     * Only the lifecycle is refreshed here; no plugins are built and no factories registered,
     * unlike onAttachedToActivity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        val hiddenLifecycleReference = binding.lifecycle as HiddenLifecycleReference
        lifecycle = hiddenLifecycleReference.lifecycle
        editVideoViewFactory?.lifecycle = lifecycle
        videoThumbnailViewFactory?.lifecycle = lifecycle
    }
}
