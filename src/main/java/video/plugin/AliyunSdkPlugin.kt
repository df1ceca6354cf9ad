/*
 * Set up on the binding's messenger at construction, this answers Dart's registerAliSDK call by
 * registering the SDK core with the application context and returning its boolean result.
 */
package video.plugin

import com.aliyun.svideosdk.AlivcSdkCore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import pigeon.BaseHostApi

class AliyunSdkPlugin(binding: FlutterPlugin.FlutterPluginBinding) : BaseHostApi {

    private val binding: FlutterPlugin.FlutterPluginBinding = binding

    init {
        BaseHostApi.setUp(binding.binaryMessenger, this)
    }

    override fun registerAliSDK(): Boolean {
        val ret = AlivcSdkCore.register(binding.applicationContext)
        return ret
    }


}
