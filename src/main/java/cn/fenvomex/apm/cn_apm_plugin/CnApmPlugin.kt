/*
 * Bridges a Flutter method channel to native APM features and provides a static startup routine
 * for the monitoring SDKs. onAttachedToEngine registers this handler and onDetachedFromEngine
 * removes it. Between them, onMethodCall answers version and device-id queries, or deliberately
 * causes a crash, a thread flood or CPU load for the monitors to record. startApmAndroid reads
 * credentials from manifest meta-data, sets up crash monitoring and then performance monitoring,
 * logging through logFor.
 */
package cn.fenvomex.apm.cn_apm_plugin

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.apm.applog.AppLog
import com.apm.insight.ExitType
import com.apm.insight.MonitorCrash
import com.apm.insight.log.VLog
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightAgent
import com.bytedance.apm.insight.ApmInsightInitConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/** CnApmPlugin */
class CnApmPlugin : FlutterPlugin, MethodCallHandler {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_volcengine")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            "getDeviceId" -> {
                // This is the device id from the APM agent, the same value the debug path of
                // startApmAndroid logs.
                result.success(ApmInsightAgent.getDid())
            }
            "makeAppCrash" -> {
                // Integer division by zero throws ArithmeticException, so the result is never
                // answered and the crash monitor records the exception.
                var a = 1 / 0
                println(a)
            }
            "makeAppOutOfMemory"-> {
                // This starts 100,000 threads that each sleep ten seconds; the result is answered
                // only if every start succeeds.
                for (i in 0 until 100000) {
                    thread {
                        Thread.sleep(10000)
                    }
                }
                result.success(null)
            }
            "makeCPUException" -> {
                // Thirty threads each compute the 50th term with the recursion below, keeping the
                // CPU busy while the call returns at once.
                for (i in 0 until 30) {
                    thread {
                        var fi = 50
                        println("斐波那契数列的第 $fi 项是： ${fibonacci(fi)}")
                    }
                }
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Each call recurses for n-1 and n-2, so the work grows exponentially, and n <= 1 returns n;
     * for example, 2 gives 1 + 0 = 1.
     */
    private fun fibonacci(num: Int):Int{
        var n = num
        return if(n > 1){
            fibonacci(n-1) + fibonacci(n-2)
        }else{
            n
        }
    }

    companion object {
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

        private fun logFor(
            applicationContext: Context,
            content: String,
            exception: Exception? = null
        ) {
            // Without an exception the message is logged at debug level; with one, it is logged at
            // error level with its stack trace.
            if (exception == null) {
                Log.d("[CnApmPlugin]", content)
            } else {
                Log.e("[CnApmPlugin]", content, exception)
            }
            // File logging applies only to package names containing .univ. It appends timestamped
            // lines to apm_cn.log in the external files directory, creating the file on first use,
            // and any failure is caught and logged.
            if (applicationContext.packageName.contains(".univ")) {
                try {
                    val path =
                        applicationContext.getExternalFilesDir("")!!.absolutePath + "/apm_cn.log"
                    var file = File(path)
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    file.appendText(sdf.format(Date()) + " - [APM] - " + content + "\n")
                } catch (e: Exception) {
                    Log.e("[CnApmPlugin]", "log to file failed", e)
                }
            }
        }

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun startApmAndroid(application: Application) {
            // The APM instance is initialised first, and OAID, Android ID and GAID collection are
            // switched off.
            ApmInsight.getInstance().init(application)
            AppLog.setOAIdEnabled(false)
            AppLog.setAndroidIdEnabled(false)
            AppLog.setGAIdEnabled(false)
            VLog.init(application, 20)
            // This lookup throws NameNotFoundException, as the method declares.
            val applicationInfo = application.packageManager.getApplicationInfo(
                application.packageName,
                PackageManager.GET_META_DATA
            )

            // The app id is stored as an integer, so a missing key yields "0", which the check
            // below treats as unconfigured.
            val appId: String = applicationInfo.metaData.getInt("apm_cn_appId").toString()
            val appToken: String? = applicationInfo.metaData.getString("apm_cn_appToken")
            val appDebugMode: Boolean = applicationInfo.metaData.getBoolean("apm_cn_appDebugMode")
            val appChannel: String? = applicationInfo.metaData.getString("apm_cn_appChannel")

            // The token is masked as *** when present and printed as null when absent.
            logFor(
                application.applicationContext,
                "startApmAndroid called, appId: $appId, appToken: ${appToken?.let { "***" }}, debugMode: $appDebugMode, appChannel: $appChannel"
            )
            // Without an app id or token, neither crash nor performance monitoring starts.
            if (appId == "0" || appToken == null) {
                return
            }

            // Crash monitoring takes debug mode from meta-data and enables local logging, crash
            // protection, the exception exit type and automatic start.
            var configBuilder = MonitorCrash.Config.app(appId).token(appToken).debugMode(appDebugMode)
                .enableApmPlusLog(true)
                .enableOptimizer(true).crashProtect(true).exitType(ExitType.EXCEPTION)
                .autoStart(true)

            if (appDebugMode) {
                // In debug mode, crash reports carry fixed debug user and device ids.
                configBuilder.dynamicParams(DebugDynamicParams())
            }

            var config: MonitorCrash.Config =
                configBuilder.exitType(ExitType.EXCEPTION).build()
            MonitorCrash.init(
                application.applicationContext, config
            )

            // apm-insight
            var initConfigBuilder = ApmInsightInitConfig.builder()
            // Performance monitoring reuses the same id and token, together with the channel from
            // meta-data.
            initConfigBuilder.aid(appId)
            initConfigBuilder.token(appToken)
            initConfigBuilder.blockDetect(true)
            initConfigBuilder.seriousBlockDetect(true)
            initConfigBuilder.fpsMonitor(true)
            initConfigBuilder.memoryMonitor(true)
            initConfigBuilder.batteryMonitor(true)
            initConfigBuilder.cpuMonitor(true)
            initConfigBuilder.diskMonitor(true)
            initConfigBuilder.trafficMonitor(true)
            initConfigBuilder.operateMonitor(true)
            initConfigBuilder.debugMode(appDebugMode)
            initConfigBuilder.channel(appChannel)
            initConfigBuilder.enableLogRecovery(true)
            initConfigBuilder.enableAPMPlusLocalLog(true)
            ApmInsight.getInstance().start(initConfigBuilder.build())

            if (appDebugMode)
            // In debug mode, the device id is logged five seconds later on the main thread.
            Handler(android.os.Looper.getMainLooper()).postDelayed({
                logFor(application.applicationContext, "Apm Did: " + ApmInsightAgent.getDid())
            }, 5 * 1000L)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
