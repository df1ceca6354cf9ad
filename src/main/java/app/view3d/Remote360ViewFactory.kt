/*
 * Builds a Remote360PlatformView for each platform view Flutter requests, all sharing one
 * messenger; creation arguments that are not a HashMap reach the view as null.
 */
package app.view3d

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class Remote360ViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
        override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
            return Remote360PlatformView(context, messenger, viewId, args as?
                    HashMap<String, Any>)
        }
    }
