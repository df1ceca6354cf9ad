/*
 * Bridges Getui push notifications into Flutter over the "cn.push.bmw" method channel. On engine
 * attach it creates notification channels and listens for locale changes. On activity attach it
 * reads a "payload" extra from the launching intent and from each later intent. A payload goes out
 * through GetuiflutPlugin at once if Dart has already called onClientIdReady; otherwise only the
 * latest one is held in cachedPayload until that call. Each handled intent also sends Getui
 * feedback when it has a "gtaction" extra.
 */
package ralronor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import com.getui.getuiflut.GetuiflutPlugin
import com.igexin.sdk.PushManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Date
import java.util.UUID

// 个推推送插件
class RalroNor : FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.NewIntentListener,
        ActivityAware {
    // 方法通道
    private var channel: MethodChannel? = null
    // 应用上下文
    private var context: Context? = null
    // 活动绑定
    private var activityBinding: ActivityPluginBinding? = null
    // 客户ID是否就绪
    private var clientIdReady = false
    // 缓存数据负荷
    private var cachedPayload: String? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Dart must use this exact channel name, and its calls arrive in onMethodCall.
        channel = MethodChannel(binding.binaryMessenger, "cn.push.bmw")
        channel!!.setMethodCallHandler(this)
        context = binding.applicationContext

        // 创建通知通道
        NotificationChannelReceiver.createNotificationChannels2(context!!)

        // 注册系统广播：广播接收语言变化广播
        val context1 = context!!
        // The receiver is registered on the application context, which is where
        // onDetachedFromEngine unregisters it. A locale change then rebuilds the channels with
        // names in the new language.
        context1.registerReceiver(NotificationChannelReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addOnNewIntentListener(this)
        // Covers a launch from a notification. The reattach path below does not repeat this, so
        // the launch payload is not forwarded again after a configuration change.
        handleNotificationIntent(binding.activity.intent)
    }

    override fun onDetachedFromActivity() {
        activityBinding?.removeOnNewIntentListener(this)
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addOnNewIntentListener(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activityBinding?.removeOnNewIntentListener(this)
        activityBinding = null
    }

    override fun onNewIntent(intent: Intent): Boolean {
        handleNotificationIntent(intent)
        // Returning false leaves the intent unconsumed, so other NewIntentListeners still receive
        // it.
        return false
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        // With context null, logMessage writes only to logcat from this point on.
        context = null

        // 取消注册广播
        val context = binding.applicationContext
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // this relies on the registration made in onAttachedToEngine.
        context.unregisterReceiver(NotificationChannelReceiver)
    }

    // 方法呼叫
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "parseIntentUri" -> {
                try {
                    // The argument must be a String intent URI. A malformed one throws
                    // URISyntaxException, which reaches Dart as an error carrying the stack trace
                    // as details.
                    val intent = Intent.parseUri(call.arguments<String>(), Intent.URI_INTENT_SCHEME)
                    val payload = intent?.getStringExtra("payload")
                    result.success(payload)
                    logMessage("parseIntentUri payload correct: $payload")
                } catch (e: Exception) {
                    result.error("parseIntentUri failed", e.message, e.stackTraceToString())
                    logMessage("parseIntentUri failed", e)
                }
            }
            "onClientIdReady" -> {
                // This is set before the cache is flushed, so any later intent is forwarded
                // directly instead of cached.
                clientIdReady = true
                // At most one payload is held. It is sent once and cleared, so a second
                // onClientIdReady sends nothing.
                cachedPayload?.let {
                    GetuiflutPlugin.transmitUserMessage(mapOf("payload" to it))
                    logMessage("transmitUserMessage onClientIdReady: $cachedPayload")
                    cachedPayload = null
                }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    // 处理通知意图
    private fun handleNotificationIntent(intent: Intent) {
        try {
            val payload = intent.getStringExtra("payload")
            // Kotlin's nullable equals returns false on null. So null, "", "  " and "NULL" all
            // count as blank.
            if (payload.isNullOrBlank() or payload.equals("null", ignoreCase = true)) {
                logMessage("Notification payload blank!")
            } else {
                if (clientIdReady) {
                    GetuiflutPlugin.transmitUserMessage(mapOf("payload" to payload))
                    logMessage("transmitUserMessage success: $payload")
                } else {
                    // A newer payload overwrites an unsent older one, so only the last one before
                    // readiness is delivered.
                    cachedPayload = payload
                    logMessage("save to cached payload: $payload")
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, and the feedback step below still runs.
            logMessage("handleOpenNotification failed", e)
        }

        // 推送相关统计
        sendFeedback(intent)
    }

    // 发送反馈
    private fun sendFeedback(intent: Intent) {
        val action = intent.getStringExtra("gtaction")
        // Uses the same blank rules as the payload, so "null" or a missing gtaction sends no
        // feedback.
        if (action.isNullOrBlank() or action.equals("null", ignoreCase = true)) {
            return
        }
        try {
            val messageId = intent.getStringExtra("gttask")
            // A random 32-hex-character UUID with its dashes removed is appended before hashing,
            // so each feedback gets a fresh id. A missing gttask is concatenated as "null".
            val randomUid = UUID.randomUUID().toString().replace("-","")
            // Signum 1 reads the 16-byte digest as unsigned, and toString(16) drops leading zeros.
            // For example, a digest starting 0x0A gives 31 hex digits, not 32.
            val taskId = BigInteger(1, MessageDigest.getInstance("MD5").digest((messageId + randomUid).toByteArray())).toString(16)
            // A non-numeric gtaction throws NumberFormatException, which is caught below, so no
            // feedback is sent.
            val actionType = action!!.toInt()
            PushManager.getInstance().sendFeedbackMessage(context, messageId, taskId, actionType)
            logMessage("sendFeedback success")
        } catch (e: Exception) {
            logMessage("sendFeedback failed", e)
        }
    }

    // 日志信息
    private fun logMessage(message: String, e: Exception? = null) {
        // With no exception the message logs at debug level; with one it logs at error level
        // together with the stack trace.
        if (e == null) {
            Log.d("AcmePushCnPlugin", message)
        } else {
            Log.e("AcmePushCnPlugin", message, e)
        }
        context?.let {
            // 仅当包名包含".univ"时写入日志文件
            if (it.packageName.contains(".univ")) {
                try {
                    // getExternalFilesDir returns null when external storage is unavailable. The
                    // !! then throws, and the catch logs that instead of writing.
                    val appStorage = it.getExternalFilesDir("")!!.absolutePath + "/gtpush.log"
                    val logFile = File(appStorage)
                    if (!logFile.exists()) {
                        logFile.createNewFile()
                    }
                    // Each line is the LogTimeFormat timestamp, then the literal "} - [gtpush] -
                    // ", the message and a newline.
                    logFile.appendText(LogTimeFormat.dateFormat().format(Date()) + "} - [gtpush] - $message\n")
                } catch (e: Exception) {
                    Log.e("AcmePushCnPlugin", "log to file failed", e)
                }
            }
        }
    }

}
