/*
 * Builds EditVideoView platform views for Flutter, decoding creation arguments with
 * StandardMessageCodec; lifecycle and editManager are var so the owning plugin can swap them when
 * the activity changes.
 */
package plugin.editvideo

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.torvatec.cn_video_edit_plugin.view.EditVideoView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import video.plugin.EditVideoPlugin

class EditVideoViewFactory(
    var lifecycle: Lifecycle,
    var editManager: EditVideoPlugin,
    private val flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * args are ignored; each new view goes to editManager.setView before being returned.
     */
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        val view =  EditVideoView(context, flutterPluginBinding, lifecycle)
        editManager.setView(view)
        return view
    }
}
