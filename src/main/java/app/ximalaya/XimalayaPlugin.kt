/*
 * Handles the Flutter method channel "cn_ximalya_plugin", which answers two calls: isAppInstalled
 * and startAuth. isAppInstalled replies directly. startAuth stores its Result, builds
 * XimalayaAuthInfo and XimalayaAuthManager from the call's arguments, checks that the app package
 * is installed and then calls authorize. Every outcome (missing app or manager, completion,
 * cancel, exception) replies through success with a JSON string whose authSuccess flag tells
 * success from failure. The reply is always posted to the main-thread handler. Activity results
 * with request code 4096 are forwarded to the auth manager. The activity and the result listener
 * are set only when onAttachedToEngine runs before activity attachment.
 */
package app.ximalaya

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import authlistener.XimalayaAuthListener
import authexception.XimalayaApiException
import authexception.XimalayaException
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import authmanager.XimalayaAuthManager
import authinfo.XimalayaAuthInfo
import authinfo.XimalayaAuthResult
import pluginlog.PluginLogger
import org.json.JSONObject

class XimalayaPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    companion object {
    }

    /**
     * Assigned in onAttachedToEngine, which must run before onDetachedFromEngine reads it.
     */
    private lateinit var channel: MethodChannel

    /**
     * Holds only the latest startAuth call's result. Every startAuth call replaces it, and auth callbacks
     * reply to whichever result is stored when they run.
     */
    private var result: MethodChannel.Result? = null

    /**
     * Set on engine attachment, and it gates both createAuthInfo and attachToActivity.
     */
    private var context: Context? = null

    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    /**
     * Null before engine attachment and after detachment, and runOnMainThread silently drops
     * blocks while it is null.
     */
    private var mainHandler: Handler? = null

    private var authInfo: XimalayaAuthInfo? = null
    private var authManager: XimalayaAuthManager? = null

    private var activityBinding: ActivityPluginBinding? = null
    private var activity: Activity? = null

    /**
     * The success payload carries six keys besides authSuccess, while the failure payload carries
     * only authSuccess and message. For example, authSuccess false with message "canceled" gives
     * {"authSuccess":false,"message":"canceled"}. Default empty strings fill any field not passed.
     */
    private fun buildAuthJson(
        authSuccess: Boolean,
        accessToken: String = "",
        refreshToken: String = "",
        uid: String = "",
        expiresAt: String = "",
        deviceId: String = "",
        message: String = ""
    ): String {
        return if (authSuccess) {
            JSONObject()
                .put("authSuccess", authSuccess)
                .put("accessToken", accessToken)
                .put("refreshToken", refreshToken)
                .put("uid", uid)
                .put("expiresAt", expiresAt)
                .put("deviceId", deviceId)
                .toString()
        } else {
            JSONObject()
                .put("authSuccess", authSuccess)
                .put("message", message)
                .toString()
        }
    }

    /**
     * Only IllegalStateException is swallowed and logged, for example from replying to a Result
     * that was already answered. Any other exception propagates.
     */
    private fun ignoreIllegalState(block: () -> Unit) {
        try {
            block()
        } catch (e: IllegalStateException) {
            Log.d("CnXimalyaPlugin", "ignoreIllegalState $e")
        }
    }

    /**
     * Does nothing if onAttachedToEngine has not run. If construction throws, both fields are
     * cleared. activity may still be null here.
     */
    private fun createAuthInfo(appKey: String, packageId: String, redirectUri: String) {
        context?.let { ctx ->
            try {
                // Each startAuth builds new objects that replace those from the previous call, and
                // appKey is passed both as the second and as the last constructor argument.
                authInfo = XimalayaAuthInfo(ctx, appKey, packageId, redirectUri, appKey)
                authManager = XimalayaAuthManager(activity, authInfo)
            } catch (e: Exception) {
                Log.d("CnXimalyaPlugin", "create XmlyAuthInfo exception ${e.message}")
                authInfo = null
                authManager = null
            }
        }
    }

    private fun isXimalayaInstalled(): Boolean {
        // Reports false when detached from the engine or when getPackageInfo throws
        // NameNotFoundException. Existence is judged by that exception, not by the activities the
        // flag requests.
        return pluginBinding?.let { binding ->
            val info = try {
                binding.applicationContext.packageManager.getPackageInfo("com.ximalaya.ting.android", PackageManager.GET_ACTIVITIES)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            info != null
        } ?: false
    }

    private fun attachToActivity(binding: ActivityPluginBinding) {
        // activityBinding is kept even when context is null, but the activity and result listener
        // are set only once onAttachedToEngine has run.
        activityBinding = binding
        context?.let {
            activity = binding.activity
            binding.addActivityResultListener(this)
        }
    }

    private fun detachFromActivity() {
        activityBinding?.removeActivityResultListener(this)
        // authInfo survives, but the manager is dropped, so until the next startAuth rebuilds it,
        // onActivityResult returns false and startAuth replies "auth manager unavailable".
        authManager = null
        activityBinding = null
        activity = null
    }

    private fun handleAuthBundle(bundle: Bundle) {
        val authResult = XimalayaAuthResult.fromBundle(bundle)
        if (authResult.isSuccess) {
            // The Flutter side receives expiresAt divided by 1000, as a string.
            val expiresAtSeconds = (authResult.expiresAt / 1000).toString()
            runOnMainThread {
                result?.success(
                    buildAuthJson(
                        authSuccess = true,
                        accessToken = authResult.token,
                        refreshToken = authResult.refreshToken,
                        uid = authResult.uid,
                        expiresAt = expiresAtSeconds,
                        deviceId = authResult.deviceId
                    )
                )
            }
        } else {
            runOnMainThread {
                result?.success(
                    buildAuthJson(
                        authSuccess = false,
                        message = "access token session invalid"
                    )
                )
            }
        }
    }

    private fun runOnMainThread(block: () -> Unit) {
        Log.d("CnXimalyaPlugin", "runOnMainThread $block")
        // Posting defers the reply to a later main-loop pass, and if mainHandler is null the block
        // never runs and the Dart call gets no reply.
        mainHandler?.post { ignoreIllegalState(block) }
    }

    private fun startAuth() {
        // The install check comes first, so a missing app reports "ximalaya not installed" even
        // when the manager is also missing.
        if (isXimalayaInstalled()) {
            // If authManager is null, for example because creation failed, authorize is not called
            // and a failure payload is sent.
            if (authManager == null) {
                runOnMainThread {
                    result?.success(
                        buildAuthJson(
                            authSuccess = false,
                            message = "auth manager unavailable"
                        )
                    )
                }
                return
            }
            authManager?.authorize(object : XimalayaAuthListener {
                override fun onException(exception: XimalayaException) {
                    Log.d("CnXimalyaPlugin", "onXmlyException ${exception.message}")
                    // API exceptions report their errorCode and errorDesc. Other exceptions send
                    // message.toString(), which becomes the text "null" when the message is null.
                    if (exception is XimalayaApiException) {
                        runOnMainThread {
                            result?.success(
                                buildAuthJson(
                                    authSuccess = false,
                                    message = "error code: ${exception.errorCode} error mErrorDesc: ${exception.errorDesc}"
                                )
                            )
                        }
                    } else {
                        runOnMainThread {
                            result?.success(
                                buildAuthJson(
                                    authSuccess = false,
                                    message = exception.message.toString()
                                )
                            )
                        }
                    }
                }

                override fun onComplete(bundle: Bundle) {
                    Log.d("CnXimalyaPlugin", "onComplete")
                    // Success or failure is decided inside handleAuthBundle from the bundle's
                    // isSuccess flag.
                    handleAuthBundle(bundle)
                }

                override fun onCancel() {
                    Log.d("CnXimalyaPlugin", "onCancel")
                    runOnMainThread {
                        result?.success(
                            buildAuthJson(
                                authSuccess = false,
                                message = "canceled"
                            )
                        )
                    }
                }
            })
        } else {
            runOnMainThread {
                result?.success(
                    buildAuthJson(
                        authSuccess = false,
                        message = "ximalaya not installed"
                    )
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        PluginLogger.log("CnXimalyaPlugin", "requestCode: $requestCode, resultCode: $resultCode, data: $data")
        // Only request code 4096 is forwarded, and only while an auth manager exists. Returning
        // true marks the result as handled, and any other code returns false.
        authManager?.apply {
            if (requestCode == 4096) {
                onActivityResult(requestCode, resultCode, data)
                return true
            }
        }
        return false
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        attachToActivity(binding)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is created first so that later auth replies have somewhere to be posted.
        mainHandler = Handler(Looper.getMainLooper())
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cn_ximalya_plugin")
        channel.setMethodCallHandler(this)
        pluginBinding = flutterPluginBinding
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromActivity() {
        detachFromActivity()
    }

    override fun onDetachedFromActivityForConfigChanges() {
        detachFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        pluginBinding = null
        // Pending posted replies are discarded, so no reply is sent after detachment.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Stored only for startAuth, so isAppInstalled, which replies directly, leaves a
        // pending startAuth result in place.
        if (call.method == "startAuth") {
            // Stored before the arguments are read and auth starts, so even an immediate failure
            // reply reaches this call's Result.
            this.result = result
            // A missing argument becomes an empty string and is passed on to createAuthInfo
            // unchanged.
            val clientId = call.argument<String>("clientId") ?: ""
            val clientBundleId = call.argument<String>("clientBundleId") ?: ""
            val callbackURL = call.argument<String>("callbackURL") ?: ""
            PluginLogger.log("CnXimalyaPlugin", "appKey: $clientId, packageId: $clientBundleId, redirectUri: $callbackURL")
            createAuthInfo(clientId, clientBundleId, callbackURL)
            startAuth()
        } else if (call.method == "isAppInstalled") {
            result.success(isXimalayaInstalled())
        } else {
            result.notImplemented()
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Reattaching restores the activity and listener, but authManager stays null until the
        // next startAuth recreates it.
        attachToActivity(binding)
    }

}
