/*
 * Bridges a Flutter method channel to native photo and video capture. A "pickImageOrVideo" call
 * stores its Result, then either asks the camera helper for a still photo or starts the video
 * recording activity for a result. The answer comes back later, either from the activity's "path"
 * extra in onActivityResult or through the helper's callback into handlePath. Activity attachment
 * supplies the binding, the result listener and the camera helper, so a capture can only start
 * while an activity is attached.
 */
package app.photowall

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import app.camera.CameraImageCapture
import com.example.cn_photo_wall.camera.VideoRecordActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import java.util.HashMap

/** CnPhotoWallPlugin */
class CnPhotoWallPlugin: FlutterPlugin, MethodCallHandler,
  ActivityAware, PluginRegistry.ActivityResultListener {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  /**
   * Set in onAttachedToActivity; onDetachedFromActivity clears it.
   */
  private var binding: ActivityPluginBinding? = null

  /**
   * Result of the latest "pickImageOrVideo" call; a new call replaces it, and each capture reply
   * goes to whatever Result is stored here at that moment.
   */
  private var pendingResult: Result? = null
  
  private var cameraHelper: CameraImageCapture? = null

  /**
   * A null path still replies null, while an empty or whitespace-only path leaves the call
   * unanswered; nothing is sent while no activity is attached.
   */
  private fun handlePath(path: String?) {
    // A blank path gets no reply.
    if (path != null && path.isBlank()) {
      return
    }
      binding?.activity?.runOnUiThread {
        replyOnUiThread(path)
      }
  }

  private fun replyOnUiThread(saveToStoragePath: String?) {
    pendingResult?.success(saveToStoragePath)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    when (requestCode) {
      REQUEST_AND_VIDEO -> {
        if (resultCode == Activity.RESULT_OK) {
          // A missing Intent or a missing "path" extra both reply null.
          val saveToStoragePath: String? = if (data != null) {
            data.getStringExtra("path")
          }
          else  null

          pendingResult?.success(saveToStoragePath)
          return true
        }
        // Any other result code, such as a cancelled recording, replies null.
        pendingResult?.success(null)
      }
      REQUEST_AND_CAMERA -> {
        try {
          // Exceptions from the helper are printed, and the request still counts as handled.
          cameraHelper?.handleResult(resultCode)
        } catch (e: Exception) {
          e.printStackTrace()
        }
        return true
      }
    }
    // Other request codes are left for other listeners.
    return false
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    this.binding = binding
    binding.addActivityResultListener(this)
    cameraHelper = binding.activity?.let { activity ->
      CameraImageCapture(activity) { path ->
        this.handlePath(path)
      }
    }
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "plugins.flutter.io/cn_photo_wall")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromActivity() {
    binding?.removeActivityResultListener(this)
    binding = null
    cameraHelper = null
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    pendingResult = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Repeats full attachment, which registers the listener again and builds a new camera helper.
    onAttachedToActivity(binding)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "pickImageOrVideo") {
      Log.d(TAG, "setup :" + call.arguments)

      pendingResult = result;

      val arguments = call.arguments<HashMap<*,*>>()
      // Missing keys fall back to the defaults shown. The photo path passes true only when
      // cameraDirection equals the integer 1; the default "0" is a string, so it yields false.
      val cameraDirection = arguments?.get("cameraDirection") ?: "0"
      val maxDuration = arguments?.get("maxDuration") ?: "5"
      val isTakeImage = arguments?.get("isTakeImage") ?: false
      if (isTakeImage == true) {
        cameraHelper?.startCamera(cameraDirection == 1);
      } else {
        val intent = Intent(binding?.activity, VideoRecordActivity::class.java);
        // Values are converted through their text form: a maxDuration of 10 becomes "10" and then
        // 10, and a missing one uses "5", giving 5.
        intent.putExtra("cameraDirection", cameraDirection.toString().toInt())
        intent.putExtra("maxDuration", maxDuration.toString().toInt())

        binding?.activity?.startActivityForResult(intent, REQUEST_AND_VIDEO);
      }
    } else if (call.method == "isAndroidTiramisuOrLater") {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        result.success(true)
      } else {
        result.success(false)
      }
    } else {
      result.notImplemented()
    }
  }

  companion object {
    private const val REQUEST_AND_VIDEO = 1002
    private const val REQUEST_AND_CAMERA = 1003

    private const val TAG = "CnPhotoWallPlugin"
  }
}
