/*
 * Hosts a native 3D car view as a Flutter platform view that renders a static image and lets Dart
 * query and control it over a method channel. Construction configures the view, derives its file
 * paths from a RendererConfig built on the app's files directory plus the creation parameters, and
 * then claims the channel. Loading progress flows back to Dart as isRendering calls. Incoming
 * calls change visibility, set camera angles, report door and camera status, or rebuild the view
 * with new parameters. The companion field activeHandler is shared by all instances, so only the
 * latest registered view owns the channel.
 */
package app.view3d

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.mibeto.remote360framework.Remote360View
import app.renderer.RendererConfig
import app.renderer.RendererDisplay
import errors2.MessageException
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView

class Remote360PlatformView(
    private val context: Context,
    messenger: BinaryMessenger,
    id: Int,
    params: HashMap<String, Any>?
) : PlatformView, MethodCallHandler {

    private val tag = Remote360PlatformView::class.java.simpleName

    private val filesDir = context.filesDir?.absolutePath
    private val viewDir = "$filesDir/View3d"
    /**
     * For a files directory of /data/app/files, this yields
     * /data/app/files/View3d/defaultExecution, the base path passed to RendererConfig.create.
     */
    private val executionDir = "$viewDir/defaultExecution"

    private val channel = MethodChannel(messenger, "com.torvatec.flutter/remote_3d_view")

    private var view: Remote360View

    init {
        Log.d(tag, "init: begin")
        view = Remote360View(context)
        view.staticImage = true
        view.staticImageFrameNumber = 9
        view.setLoadingCallback { started -> notifyRendering(started) }
        applyConfig(params)
        registerHandler()
        Log.d(tag, "init: end")
    }

    /**
     * Forwards the loading state reported by the view to the Dart side.
     */
    private fun notifyRendering(isRendering: Boolean) {
        channel.invokeMethod("isRendering", isRendering)
    }

    private fun applyConfig(params: Map<String, Any>?) {
        try {
            val rendererConfig = RendererConfig.create(executionDir, params)
            // With egoModelPath p and modelFileName m, the scene is p/carModel/m and the settings
            // file is p/EgoCarSettings.xml; a MessageException stops the remaining assignments but
            // keeps the ones already made.
            view.sceneFilePath = rendererConfig.egoModelPath + "/carModel/" + rendererConfig.modelFileName
            view.egoCarSettingsPath = rendererConfig.egoModelPath + "/EgoCarSettings.xml"
            view.calibrationMaskPath = rendererConfig.resolveCalibrationMaskPath()
            view.cameraDataPath = rendererConfig.executionPath
        } catch (e: MessageException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the ten flags from the view at call time; the back camera entry comes from
     * getIsRearCameraFail.
     */
    private fun currentDoorState(): RendererDisplay = RendererDisplay(
        isLeftFrontDoorOpen = view.getIsLeftFrontDoorOpen(),
        isLeftRearDoorOpen = view.getIsLeftRearDoorOpen(),
        isRightFrontDoorOpen = view.getIsRightFrontDoorOpen(),
        isRightRearDoorOpen = view.getIsRightRearDoorOpen(),
        isTrunkOpen = view.getIsTrunkOpen(),
        isExteriorMirrorClosed = view.getIsExteriorMirrorClosed(),
        isFrontCameraFail = view.getIsFrontCameraFail(),
        isBackCameraFail = view.getIsRearCameraFail(),
        isRightCameraFail = view.getIsRightCameraFail(),
        isLeftCameraFail = view.getIsLeftCameraFail()
    )

    private fun setVisibility(call: MethodCall, result: Result) {
        val isVisible = call.arguments as Boolean
        // The call argument must be a Boolean or the cast throws; false maps to INVISIBLE rather
        // than GONE, so the view keeps its place in the layout.
        view.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        result.success(null)
    }

    override fun dispose() {
        Log.d(tag, "dispose")
        unregisterHandler()
        view.finalize()
    }

    fun registerHandler() {
        Log.d(tag, "registerMethodCallHandler")
        channel.setMethodCallHandler(this)
        activeHandler = this
    }

    fun unregisterHandler() {
        Log.d(tag, "unregisterMethodCallHandler")
        if (activeHandler === this) {
            channel.setMethodCallHandler(null)
            activeHandler = null
        }
    }

    override fun getView(): View = view

    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d(tag, "onMethodCall: ${call.method}")
        when (call.method) {
            "setVisibility" -> setVisibility(call, result)

            "setCameraPosition" -> {
                // Expects at least three numbers, passed on as the three view angles in list
                // order; a shorter list throws before any reply is sent.
                val argumentList = call.arguments as List<Double>
                view.setViewAngles(
                    argumentList[0].toFloat(),
                    argumentList[1].toFloat(),
                    argumentList[2].toFloat()
                )
                result.success(null)
            }

            "rendererDisplay" -> {
                val state = currentDoorState()
                result.success(state.toMap())
            }

            "reloadView" -> {
                val params = call.arguments as Map<String, Any>
                // The parent and index are read before finalize so the replacement can take the
                // old view's exact slot and layout params; the new view repeats the setup from
                // init and must stay in step with it.
                val oldView = view
                val parent = oldView.parent as? ViewGroup
                val index = parent?.indexOfChild(oldView) ?: -1
                view.finalize()
                view = Remote360View(context)
                view.staticImage = true
                view.staticImageFrameNumber = 9
                view.setLoadingCallback { started -> notifyRendering(started) }
                applyConfig(params)
                // If the old view was not attached, only the field changes, and getView returns
                // the new view from then on.
                if (parent != null && index >= 0) {
                    parent.removeViewAt(index)
                    parent.addView(view, index, oldView.layoutParams)
                }
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    @Suppress("unused")
    companion object Remote360Companion {
        init {
            System.loadLibrary("view3dRamses")
        }

        private var activeHandler: MethodCallHandler? = null
    }
}
