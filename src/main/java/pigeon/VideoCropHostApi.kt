/*
 * Lets Dart call four native operations, load, crop, dispose and split, through an implementation
 * of VideoCropHostApi. setUp registers one BasicMessageChannel handler per operation, each named
 * with a fixed prefix, the method name and an optional ".suffix", and all sharing one lazily built
 * codec. Each handler takes its argument from the first entry of the incoming list and calls the
 * api. It replies [null] on success, or with the three-entry list from wrapError if the call
 * throws. Passing a null api clears all four handlers instead of registering them.
 */
package pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.io.IOException

/**
 * Pigeon Host API (Flutter → 原生)
 *
 * 定义 Flutter 可以调用的原生方法
 */
interface VideoCropHostApi {
  /**
   * 加载视频
   * @result 成功返回 null
   */
  fun loadVideo(path: String)

  /**
   * 开始裁剪任务
   * @param parameters 裁剪参数
   */
  fun cropVideo(parameters: CropVideoParameters)

  /**
   * 释放裁剪资源
   */
  fun disposeCrop()

  /**
   * 视频分段并合并
   * @param parameters 分割合并参数
   * @result 成功返回 null，失败返回错误信息
   */
  @Throws(IOException::class)
  fun splitVideo(parameters: SplitVideoParameters)
  companion object {
    /** 用于通信的 MessageCodec */
    private val codec: Lazy<VideoCropMessageCodec> = lazy {
      VideoCropMessageCodec()
    }

    fun getCodec(): MessageCodec<Any?> = codec.value

    /** 设置 Host API 消息处理器 */
    fun setUp(
      binaryMessenger: BinaryMessenger, api: VideoCropHostApi?, messageChannelSuffix: String = ""
    ) {
      // Computed once and appended to all four channel names; for example, suffix "x" gives a name
      // ending in "loadVideo.x".
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropHostApi.loadVideo$separatedMessageChannelSuffix",
          getCodec()
        )
        // With a null api the handler on this name is removed, so Dart calls on it get no native
        // handling.
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The path is expected as the first entry of the argument list.
            val pathArg = args[0] as String
            var wrapped: List<Any?>
            try {
              api.loadVideo(pathArg)
              // [null] marks success; having one entry keeps it apart from the three-entry error
              // list.
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              // Catching Throwable means any failure from the api call is sent back as [code,
              // message, details] instead of leaving the reply unsent.
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropHostApi.cropVideo$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The codec has already rebuilt this object from the tagged list it received, so only
            // a cast is needed.
            val parametersArg = args[0] as CropVideoParameters
            var wrapped: List<Any?>
            try {
              api.cropVideo(parametersArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropHostApi.disposeCrop$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          // disposeCrop takes no arguments, so the incoming message is ignored.
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.disposeCrop()
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropHostApi.splitVideo$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Like the crop handler, this receives an object the codec already rebuilt with
            // SplitVideoParameters.fromList.
            val parametersArg = args[0] as SplitVideoParameters
            var wrapped: List<Any?>
            try {
              api.splitVideo(parametersArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              // The IOException that splitVideo declares is caught here and, like any other
              // throwable, becomes an error reply.
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
