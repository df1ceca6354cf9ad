/*
 * Connects a Flutter method channel to scan strategies that run as Android activities.
 * onMethodCall stores the call and its Result, picks a strategy by method name through
 * ScanStrategyFactory, reads the arguments and starts the scan on the bound activity. The answer
 * comes later in onActivityResult, which maps the result code to a success or an error on the
 * stored Result and then clears the strategy. Binding to an activity registers this plugin for
 * activity results and permission results, and a granted camera permission replays the stored
 * call. Only one call is held at a time, since each new call overwrites pendingResult and
 * pendingCall.
 */
package app.idscan

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener
import scan.ScanCodes
import scan.plugin.ScanStrategy
import scan.plugin.ScanStrategyFactory

class IdScanPlugin :
    FlutterPlugin,
    MethodCallHandler,
    ActivityAware, ActivityResultListener,
    RequestPermissionsResultListener {
    private var activity: Activity? = null
    /**
     * Set by each onMethodCall and answered later by onActivityResult or
     * onRequestPermissionsResult; a newer call replaces it before the older one is answered.
     */
    private lateinit var pendingResult: Result
    private var channel: MethodChannel? = null
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Strategy for the scan in progress; onActivityResult ignores results while it is null and
     * clears it after handling one.
     */
    private var idScanner: ScanStrategy? = null
    /**
     * Kept so that a granted camera permission can run the same call again.
     */
    private lateinit var pendingCall: MethodCall
    private lateinit var secretId: String
    private lateinit var secretKey: String
    private lateinit var token: String
    private lateinit var idCardSide: String
    private lateinit var permissionsTitle: String
    private lateinit var permissionsContent: String


    private fun bindActivity(activityBinding: ActivityPluginBinding) {
        this.activityBinding = activityBinding
        this.activity = activityBinding.activity
        activityBinding.addActivityResultListener(this)
        activityBinding.addRequestPermissionsResultListener(this)
    }

    /**
     * Checks only the first entry of each array: permissions [CAMERA] with grantResults
     * [PERMISSION_GRANTED] gives true, while an empty array or a different first permission gives
     * false.
     */
    private fun isPermissionGranted(
        grantPermission: String,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        return if (permissions.size > 0) {
            val permission = permissions[0]
            val grantResult = grantResults[0]
            grantPermission == permission && grantResult == PERMISSION_GRANTED
        } else {
            false
        }
    }

    /**
     * Both listeners are removed before the binding is dropped, so a detached activity no longer
     * forwards results here; reattaching binds again.
     */
    private fun unbindActivity() {
        activityBinding?.removeActivityResultListener(this)
        activityBinding?.removeRequestPermissionsResultListener(this)
        activityBinding = null
        activity = null
    }

    /**
     * Returns true only when a scan result was delivered; codes outside ScanCodes, or results that
     * arrive with no active strategy, are left for other listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (!ScanCodes.getScanCodes().contains(requestCode)) {
            return false
        }
        if (idScanner == null) {
            return false
        }

        // Handle the result when data is returned, or for request codes 1003 and 1005 even without data
        if (data != null || requestCode == 1003 || requestCode == 1005) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val resultMap: Map<String, String>? =
                        idScanner?.parseResult(data, null, "")
                    if (resultMap != null) {
                        pendingResult.success(resultMap)
                    }
                }

                Activity.RESULT_CANCELED -> {
                    val errorCodeInt = idScanner?.parseErrorCode(data)
                    when (errorCodeInt) {
                        // Error code 3001 reaches Dart as a success with null; any other code
                        // becomes an error whose code is that number as text, including "null"
                        // when parsing gives no code.
                        3001 -> {
                            pendingResult.success(null)
                        }

                        else -> {
                            pendingResult.error(
                                "$errorCodeInt",
                                activity?.getString(R.string.unknownError), null
                            )
                        }
                    }
                }
                // RESULT_ERROR is 1, the same value as Activity.RESULT_FIRST_USER. The code and
                // message come from the intent extras, and the code is 444 when no errorCode extra
                // is present.
                RESULT_ERROR -> {
                    // 处理异常
                    val errorCode: String? = data?.getIntExtra("errorCode", 444).toString()
                    val errorMessage: String = data?.getStringExtra("errorMessage").toString()
                    pendingResult.error(errorCode!!, errorMessage, null)
                }

                else -> {
                    pendingResult.error(
                        "900", activity?.getString(R.string.genericError), null
                    )
                }
            }
            // Clearing the strategy makes any later result with the same code stop at the null
            // check.
            idScanner = null
            return true
        }
        // Reached for other scan codes without data: the scan ends with no result, Dart receives
        // null, and false is returned.
        idScanner = null
        pendingResult.success(null)
        return false
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        bindActivity(binding)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger, "plugins.flutter.io/is_ocr_plugin"
        )
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromActivity() {
        unbindActivity()
    }

    override fun onDetachedFromActivityForConfigChanges() {
        unbindActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Stored before the activity check so that the permission and activity callbacks can
        // answer this call later.
        pendingResult = result
        pendingCall = call
        idScanner = ScanStrategyFactory.create(call.method)

        if (activity == null) {
            result.notImplemented()
            return
        }
        // A missing argument becomes the text "null" through toString instead of failing.
        secretId = call.argument<Any>("tmpSecretId").toString()
        secretKey = call.argument<Any>("tmpSecretKey").toString()
        token = call.argument<Any>("token").toString()
        permissionsTitle = call.argument<Any>("permissionsTitle").toString()
        permissionsContent = call.argument<Any>("permissionsContent").toString()
        // Any side other than "front", and every method other than idScan, gives "back".
        idCardSide = if (call.method == "idScan" && call.argument<Any>("idCardSide") == "front") {
            "front"
        } else {
            "back"
        }


        // The strategy starts only for method names listed in ScanCodes.getScanTypes; the channel
        // result is answered later from onActivityResult, not here.
        if (ScanCodes.getScanTypes()
                .contains(call.method)
        ) {

            idScanner?.startScan(
                activity!!,
                idCardSide,
                secretId,
                secretKey,
                token,
                permissionsTitle,
                permissionsContent
            )
        } else {
            result.notImplemented()
        }

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        bindActivity(binding)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ): Boolean {
        // Other request codes are ignored, and false is returned in every case, so other listeners
        // still receive the callback.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            val permissionGranted = isPermissionGranted(
                android.Manifest.permission.CAMERA, permissions, grantResults
            )
            if (permissionGranted) {
                // Replays the saved call, so its arguments are read again and a new strategy is
                // created.
                onMethodCall(pendingCall, pendingResult)
            } else {
                pendingResult.error("901", activity?.getString(R.string.cameraPermissionDenied), null)
            }
        }
        return false

    }

    companion object {
        const val REQUEST_CAMERA_PERMISSION = 2001
        const val RESULT_ERROR = 1
    }
}
