/*
 * Flutter plugin on channel cn_qq_music_plugin that runs an authorization handshake with the
 * com.tencent.qqmusic app and answers Dart with a JSON string. A startAuth call stores the keys
 * and binds the app's API service, starting its process and retrying the bind when the first
 * attempt fails. Once connected, it sends "hi" and asks the app to verify the caller, passing
 * preScheme as the callback. The app answers through deep links that handleIntent reads. On
 * success, startAIDLAuth sends requestAuth, decrypts and checks the reply with AuthCrypto, and
 * returns openId and openToken. The last Result given to onMethodCall is shared state, answered
 * later through the main-thread handler, and codes routed to handleAuthFailure rerun the whole
 * flow once.
 */
package crypto

import android.content.ComponentName
import android.content.Context
import android.content.Context.BIND_AUTO_CREATE
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.NewIntentListener
import qqmusicapi.QqMusicApi
import qqmusicapi.QqMusicApiCallback
import qqmusicapi.QqMusicCommands
import org.json.JSONObject
import org.json.JSONTokener

class QqMusicPlugin : FlutterPlugin, MethodCallHandler, ActivityAware, NewIntentListener,
    ServiceConnection {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private var channel: MethodChannel? = null
    /**
     * Application context from the engine binding; binding the service, launching activities and
     * reading the package name all skip silently while it is null.
     */
    private var context: Context? = null
    private var newIntentListener: NewIntentListener? = null
    /**
     * Activity binding; isAppInstalled needs it, so before an activity attaches the app counts as
     * not installed.
     */
    private var binding: ActivityPluginBinding? = null
    /**
     * Set only in onServiceConnected; sayHiAndInit does nothing until then.
     */
    private var serviceConnect = false
    private var service: QqMusicApi? = null
    /**
     * Any method call replaces it, so every later auth reply goes to the most recent call's
     * Result.
     */
    private var result: Result? = null
    private var handler: Handler? = null

    /**
     * Bind retry count for the current series, capped at 10 in tryBindQQMusicApiService.
     */
    private var retryCount = 0
    /**
     * Reset only when Dart calls startAuth, so the rerun started by handleAuthFailure keeps it
     * true and a second failure is reported.
     */
    private var retryAuthOnce = false

    /**
     * The three keys are set only in the startAuth branch; preScheme stays empty until then, which
     * keeps handleIntent from reaching code that reads them.
     */
    private lateinit var appId: String
    private lateinit var privateKey: String
    private lateinit var publicKey: String
    /**
     * Empty until initScheme fills it; it is sent as the callback URL and handleIntent ignores
     * every intent while it is empty.
     */
    private var preScheme = ""

    /**
     * The handler must exist before any runOnMainThread call. The listener is built here but is
     * registered only when an activity attaches.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        handler = Handler(Looper.getMainLooper())
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cn_qq_music_plugin")
        channel!!.setMethodCallHandler(this)
        newIntentListener = newIntentListener()
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // The Result is kept so the asynchronous auth steps can answer it later.
        this.result = result
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }

            "isAppInstalled" -> {
                result.success(isAppInstalled())
            }

            "startAuth" -> {
                // Missing arguments become empty strings rather than leaving the lateinit fields
                // unset.
                appId = call.argument<String>("openAppId") ?: ""
                privateKey = call.argument<String>("openAppPrivateKey") ?: ""
                publicKey = call.argument<String>("openAppPublicKey") ?: ""
                Log.d(TAG, "appId:$appId")
                // Gives each Dart call its own single retry.
                retryAuthOnce = false
                startAuth()
            }

            else -> {
                result.notImplemented()
            }
        }
    }


    private fun startAuth() {
        //初始化scheme
        initScheme()
        if (isAppInstalled()) {
            // bindService succeeding only starts the connection. On a first call serviceConnect is
            // false, so sayHiAndInit returns, and onServiceConnected continues the flow. On a
            // rerun the service is already connected, so it continues here.
            if (bindPlatform("phone")) sayHiAndInit()
            else {
                // The process is started first so the delayed bind retries have something to
                // connect to.
                startQQMusicProcess()
                retryCount = 0
                tryBindQQMusicApiService()
            }

        } else {
            //未安装，跳转到手机产品页面
            runOnMainThread {
                // The failure reply is posted before the web page is opened.
                result?.success(buildAuthResult(false, message = "qq music not install"))
            }
            context?.let {
                val webpage: Uri = Uri.parse("https://i.y.qq.com/n2/m/")
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                // Needed because the context is the application context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        newIntentListener = null
        // unbindService throws IllegalArgumentException when nothing is bound, for example if
        // startAuth never ran.
        try {
            context?.unbindService(this)
        } catch (e: IllegalArgumentException) {
            Log.d(TAG, "service not bound $e")
        }
        service = null
        serviceConnect = false
        context = null
        channel = null
        this.binding = null
        result = null
        // Drops pending bind retries and the delayed auth rerun.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * A separate listener object is registered with the activity; both it and onNewIntent end in
     * handleIntent.
     */
    private fun newIntentListener(): NewIntentListener {
        return NewIntentListener { intent -> handleIntent(intent) }
    }

    /**
     * Returns true, consuming the intent, only for ACTION_VIEW intents whose URI text contains
     * preScheme.
     */
    private fun handleIntent(intent: Intent): Boolean {
        Log.i(TAG, "handleIntent")
        val action: String? = intent.action
        //从第三方进入
        if (Intent.ACTION_VIEW == action) {
            val uri = intent.data
            Log.i(TAG, "handleIntent ACTION_VIEW uri:$uri")
            if (uri == null) return false
            //检测当前scheme
            if (preScheme.isEmpty()) return false
            if (uri.toString().contains(preScheme)) {
                val uriCmd = uri.getQueryParameter("cmd")

                //执行回调包打开情况
                if ("open" == uriCmd) {
                    // An open result is only logged; the Dart call stays pending for a later link.
                    Log.i(TAG, "cmd open result:" + uri.getQueryParameter("ret"))
                    //验证签名结果
                } else if ("verify" == uriCmd) {
                    // ret is compared as text; a missing ret counts as failure.
                    if (uri.getQueryParameter("ret") == "0") {
                        Log.d(TAG, "verify auth success")
                        //打开aidl链接调用授权接口，获取openid，token
                        startAIDLAuth()
                    } else {
                        Log.d(TAG, "verify auth fail")
                        runOnMainThread {
                           result?.success(buildAuthResult(false, message = "verify auth fail"))
                        }
                    }
                } else {
                    // Links without cmd are login results; a qmlogin other than "1" or "0" is
                    // consumed without a reply.
                    val qmlogin = uri.getQueryParameter("qmlogin")
                    //授权成功
                    if (qmlogin == "1") {
                        //打开aidl链接调用授权接口，获取openid，token
                        startAIDLAuth()
                        Log.d(TAG, " login success")
                    } else if (qmlogin == "0") {
                        //授权失败
                        Log.d(TAG, " login qq music error")
                        runOnMainThread {
                            result?.success(buildAuthResult(false, message = "login qq music error"))
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    private fun runOnMainThread(function: () -> Unit) {
        Log.d(TAG, "runOnMainThread $function")
        // Posts even when already on the main thread. After detach the handler is null and the
        // reply is dropped.
        handler?.post { runSafely(function) }
    }

    /**
     * Only IllegalStateException thrown by a reply is swallowed; other exceptions still propagate
     * on the main thread.
     */
    private fun runSafely(function: () -> Unit) {
        try {
            function.invoke()
        } catch (e: IllegalStateException) {
            Log.d(TAG, "ignoreIllegalState $e")
        }
    }

    /**
     * Looks up the package through the attached activity's PackageManager; NameNotFoundException
     * leaves packageInfo null, so the result is false.
     */
    private fun isAppInstalled(): Boolean {
        var packageInfo: PackageInfo? = null
        binding?.let {
            try {
                packageInfo =
                    it.activity.packageManager.getPackageInfo("com.tencent.qqmusic", PackageManager.GET_ACTIVITIES)
            } catch (ignore: PackageManager.NameNotFoundException) {
            }
        }
        return packageInfo != null
    }

    override fun onAttachedToActivity(@NonNull binding: ActivityPluginBinding) {
        attachToActivity(binding)
    }

    /**
     * Config changes detach and then reattach, so the listener moves to the new activity binding.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        detachFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(@NonNull binding: ActivityPluginBinding) {
        attachToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        detachFromActivity()
    }

    /**
     * Keeps the binding for isAppInstalled and registers the deep-link listener on it.
     */
    private fun attachToActivity(@NonNull binding: ActivityPluginBinding) {
        this.binding = binding
        newIntentListener?.let { this.binding?.addOnNewIntentListener(it) }
    }

    override fun onNewIntent(intent: Intent): Boolean {
        return handleIntent(intent)
    }

    /**
     * Removes the listener from the old binding before dropping it, so a stale activity no longer
     * routes intents here.
     */
    private fun detachFromActivity() {
        newIntentListener?.let {
            binding?.removeOnNewIntentListener(it)
        }
        binding = null
    }

    ///获取授权信息
    private fun startAIDLAuth() {
        // Each request gets a fresh nonce from the current time in milliseconds.
        val nonce: String = System.currentTimeMillis().toString()
        val encryptData: String? =  AuthCrypto.encryptPayload(nonce, preScheme, privateKey)
        val bparams = Bundle().apply { putString("encryptString", encryptData) }
        Log.d(TAG, "[startAIDLAuth] executeAsync requestAuth")
        // With no connected service, the safe call skips the request and Dart gets no reply.
        service?.executeAsync("requestAuth", bparams, object : QqMusicApiCallback.Stub() {
            override fun onReturn(bundle: Bundle) {
                // A non-zero common code is handled inside isCommonOpenOk, which may re-verify,
                // open the app or report failure.
                if (!isCommonOpenOk(bundle)) return

                bundle.getInt("code").let { code ->
                    val error = bundle.getString("error")
                    if (code == 0) {
                        // Decryption failure yields null, which falls through to the fixed
                        // sign-error reply below.
                        val decryptStr =
                            AuthCrypto.decryptPayload(bundle.getString("encryptString"), privateKey)
                        var authOk = false
                        if (decryptStr != null) {
                            val auth = JSONTokener(decryptStr).nextValue() as JSONObject

                            // The signature is checked over the nonce field of the decrypted JSON,
                            // using the embedded server key.
                            if (AuthCrypto.verifySign(
                                    auth.getString("sign"),
                                    auth.getString("nonce")
                                )
                            ) {
                                val serOpenId = auth.getString("openId")
                                val serOpenToken = auth.getString("openToken")
                                // The expiry is only logged; Dart receives only openId and
                                // openToken.
                                val openTokenExpire = auth.getString("expireTime")

                                runOnMainThread {
                                    result?.success(buildAuthResult(true, serOpenId, serOpenToken))
                                }

                                Log.d(
                                    TAG, "auth success "
                                            + serOpenId + ", " + openTokenExpire
                                )
                                authOk = true
                            }
                        }
                        // Decryption or signature failures reply at once without the retry that
                        // handleAuthFailure gives.
                        if (!authOk) {
                            Log.d(TAG, "auth fail")
                            runOnMainThread {
                                result?.success(buildAuthResult(false, message = "check qq music sign error error code 500"))
                            }
                        }
                    } else {
                        // A non-zero requestAuth code goes through handleAuthFailure, so the first
                        // one reruns the flow.
                        Log.d(TAG, "auth fail（$code)")
                        runOnMainThread {
                            handleAuthFailure("error code: $code, error info: $error")
                        }
                    }
                }
            }
        })
    }

    // 所有失败执行一次重新打开引导设置，否则提示失败原因
    private fun handleAuthFailure(msg: String) {
        // Trace: the first failure after a Dart startAuth sets the flag and reruns startAuth after
        // 500 ms; a failure during that rerun replies with msg.
        if (retryAuthOnce) {
            runOnMainThread {
                result?.success(buildAuthResult(false, message = msg))
            }
        } else {
            Log.d(TAG, "start auth retry")
            retryAuthOnce = true
            handler?.postDelayed({ startAuth() }, 500)
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        Log.d(TAG, "service connect")
        service = QqMusicApi.Stub.asInterface(binder)
        serviceConnect = true
        //初始化sdk
        QqMusicCommands.init("phone")
        sayHiAndInit()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d(TAG, "service disconnect")
        serviceConnect = false
        service = null
    }

    ///初始化sdk
    /// 打开宿主
    private fun sayHiAndInit() {
        // Guards the call from startAuth made before the connection exists.
        if (!serviceConnect) return
        val sayHiData = Bundle().apply {
            putInt("sdkVersionCode", 10000)
            putString("platformType", "phone")
        }
        // A synchronous call; a null service gives a null Bundle, which isCommonOpenOk rejects.
        val sayHiAndInitData: Bundle? = service?.execute("hi", sayHiData)
        Log.d(TAG, "sayHiAndInitData result:" + sayHiAndInitData?.getInt("code"))

        //openCommon
        if (isCommonOpenOk(sayHiAndInitData)) verifyCallerRequest()
    }

    /**
     * Sends a new nonce-based payload for the app to check. The outcome comes back as a cmd=verify
     * deep link in handleIntent.
     */
    private fun verifyCallerRequest() {
        Log.d(TAG, "verifyCallerRequest")
        val nonce: String = System.currentTimeMillis().toString()
        val encryptVerifyData: String? = AuthCrypto.encryptPayload(nonce, preScheme, privateKey)
        //发起验证请求
        context?.let {
            QqMusicCommands.verifyCallerIdentity(it, appId, it.packageName, encryptVerifyData, preScheme)
        }
    }

    ///明确平台
    private fun bindPlatform(type: String): Boolean {
        // Returns false when context is null or the type is unknown; otherwise it returns
        // bindService's result.
        var ret = false
        context?.let {
            when (type) {
                "phone" -> {
                    var intent = Intent("com.tencent.qqmusic.third.api.QQMusicApiService")
                    intent.setPackage("com.tencent.qqmusic")
                    ret = it.bindService(intent, this, BIND_AUTO_CREATE)
                }

                "car" -> {
                    var intent = Intent("com.tencent.qqmusiccar.third.api.QQMusicApiService")
                    intent.setPackage("com.tencent.qqmusiccar")
                    ret = it.bindService(intent, this, BIND_AUTO_CREATE)
                }

                "tv" -> {
                    var intent = Intent("com.tencent.qqmusictv.third.api.QQMusicApiService")
                    intent.setPackage("com.tencent.qqmusictv")
                    ret = it.bindService(intent, this, BIND_AUTO_CREATE)
                }

                else -> {
                    // Logs with a fresh exception so the stack trace is recorded; nothing is
                    // bound.
                    Log.e(TAG, "platform error! $type", RuntimeException())
                }
            }
        }
        return ret
    }

    private fun tryBindQQMusicApiService() {
        // This local shadows the Result field, which is why the failure reply below uses
        // this.result.
        val result = bindPlatform("phone")
        Log.i(TAG, "tryBindQQMusicApiService:$result")
        // At most 10 retries, delayed 200 ms × count: 200, 400, … 2000 ms, 11 s in all. retryCount
        // is reset by startAuth before each series, and when the retries run out the Dart call
        // gets a failure reply.
        if (!result) if (retryCount < 10) {
            retryCount++
            // 重试间隔随次数递增
            handler?.postDelayed({ tryBindQQMusicApiService() }, 200 * retryCount.toLong())
        } else {
            runOnMainThread {
                this.result?.success(buildAuthResult(false, message = "bind qq music service fail"))
            }
        }
    }

    private fun startQQMusicProcess() {
        Log.d(TAG, "startQQMusicProcess")
        context?.let {
            QqMusicCommands.startQqMusicProcess(it, it.packageName)
        }
    }

    ///初始化scheme
    private fun initScheme() {
        context?.let {
            if (preScheme.isEmpty()) {
                preScheme = "${it.packageName}.bmw.qqmusic://"
            }
        }
    }

    private fun isCommonOpenOk(sayHiAndInitData: Bundle?): Boolean {
        // Without a context or Bundle this returns false and sends no reply.
        context ?: return false
        sayHiAndInitData ?: return false
        var ret = false
        sayHiAndInitData.getInt("code").let { code ->
            val error = sayHiAndInitData.getString("error")
            Log.d(TAG, "commonOpen error code :$code, error info: $error")
            // Only code 0 returns true. Every other code returns false after taking its own
            // follow-up action.
            when (code) {
                0 -> ret = true
                // Codes 5 and 12 send the caller verification again, which restarts the deep-link
                // path.
                5 ->
                    verifyCallerRequest()

                // Code 7 opens the app with preScheme and waits for a deep link.
                7 -> {
                    context?.let {
                        QqMusicCommands.openQqMusic(it, preScheme)
                    }
                }

                12 ->
                    verifyCallerRequest()

                // Code 2 and unlisted codes go to handleAuthFailure, so the flow reruns once
                // before Dart sees the error.
                2 ->
                    runOnMainThread {
                        handleAuthFailure("common open not initial error error code: $code, error info: $error")
                    }

                else -> runOnMainThread {
                    runOnMainThread {
                        handleAuthFailure("common open other error error code: $code, error info: $error")
                    }
                }
            }
        }
        return ret
    }

    companion object {
        private const val TAG = "CnQqMusicPlugin"
    }

    /**
     * Builds the reply string Dart receives.
     */
    private fun buildAuthResult(
        authSuccess: Boolean, openId: String = "", openToken: String = "", message: String = ""
    ): String {
        if (authSuccess) return JSONObject()
            .put("authSuccess", authSuccess)
            .put("openId", openId)
            .put("openToken", openToken).toString()
        // buildAuthResult(false, message = "x") gives {"authSuccess":false,"message":"x"}.
        return JSONObject().put("authSuccess", authSuccess).put("message", message).toString()
    }
}
