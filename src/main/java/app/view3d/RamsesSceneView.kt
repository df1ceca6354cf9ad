/*
 * Hosts a native 3D view as a Flutter platform view. Construction creates the view, enables its
 * ambient layer, points it at the scene file named in the creation arguments and then claims the
 * method channel. Only one instance at a time handles the channel; the shared companion field
 * activeHandler tracks which one. Calls from Dart are answered on that channel, and dispose
 * releases both the channel and the native view.
 */
package app.view3d

import android.content.Context
import android.util.Log
import android.view.View
import com.mibeto.remote360framework.Remote360View
import errors2.MessageException
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView

class RamsesSceneView(
    private val context: Context,
    messenger: BinaryMessenger,
    id: Int,
    arguments: HashMap<String, Any>?
) : PlatformView, MethodCallHandler {

    private val tag = RamsesSceneView::class.java.simpleName

    private val channel = MethodChannel(messenger, "com.torvatec.flutter/ramses_scene_view")

    private val view: Remote360View

    init {
        Log.d(tag, "init: begin")
        view = Remote360View(context)
        view.ambientLayer = true
        applySceneFile(arguments)
        registerHandler()
        Log.d(tag, "init: end")
    }

    private fun applySceneFile(map: Map<String, Any>?) {
        try {
            // A missing key or a non-String value only logs and leaves the view without a scene; a
            // MessageException from the setter is printed and construction still finishes.
            val sceneFile = map?.get("sceneFile") as? String
            if (sceneFile == null) {
                Log.e(tag, "invalid scene path in $map")
                return
            }
            view.sceneFilePath = sceneFile
        } catch (e: MessageException) {
            e.printStackTrace()
        }
    }

    fun registerHandler() {
        Log.d(tag, "registerMethodCallHandler")
        channel.setMethodCallHandler(this)
        // Every instance uses the same channel name, so the newest registration replaces the
        // previous handler and becomes activeHandler.
        activeHandler = this
    }

    fun unregisterHandler() {
        Log.d(tag, "unregisterMethodCallHandler")
        // The identity check stops an older view's dispose from detaching the handler that a newer
        // view has since registered.
        if (activeHandler === this) {
            channel.setMethodCallHandler(null)
            activeHandler = null
        }
    }

    override fun dispose() {
        Log.d(tag, "dispose")
        unregisterHandler()
        view.finalize()
    }

    override fun getView(): View = view

    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d(tag, "onMethodCall: ${call.method}")
        when (call.method) {
            // A redraw request needs no action here beyond answering it
            "redraw" -> result.success(null)
            else -> result.notImplemented()
        }
    }

    companion object RamsesSceneViewCompanion {
        init {
            System.loadLibrary("view3dRamses")
        }

        private var activeHandler: MethodCallHandler? = null
    }
}
