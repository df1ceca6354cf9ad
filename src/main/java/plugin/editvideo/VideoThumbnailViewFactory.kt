/*
 * Builds VideoThumbnailView platform views bound to the current lifecycle and, on every creation,
 * assigns the new view to the shared VideoEditorRegistry.thumbnailView property.
 */
package plugin.editvideo

import android.content.Context
import androidx.lifecycle.Lifecycle
import app.video.VideoEditorRegistry
import com.torvatec.cn_video_edit_plugin.view.VideoThumbnailView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class VideoThumbnailViewFactory(
    var lifecycle: Lifecycle,
    private val flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * args are ignored; the registered view-type string alone selects this factory.
     */
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        return VideoThumbnailView(context, flutterPluginBinding, lifecycle).also {
            VideoEditorRegistry.thumbnailView = it
        }
    }
}
