/*
 * Connects the Dart side of a video editing preview to a native implementation, with one
 * BasicMessageChannel per interface method. setUp installs a handler on each channel that casts
 * the received argument list, position by position, to the method's parameter types. The handler
 * then calls the api and replies with a one-element list holding the result, or null when there is
 * none, or with wrapError's list when the call throws. loadFilters alone replies later, when the
 * api calls its callback. A null api removes every handler, and all channels share one lazily
 * created codec.
 */
package pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Pigeon Host API (Flutter → 原生)
 *
 * 视频编辑预览 "plugins/cn_edit_video_preview" 的操作：片段、滤镜、音乐、贴纸、字幕、撤销/重做与导出
 */
interface EditVideoHostApi {
  /** Applies each filter in turn and answers a JPEG cover of the frame for each that applied. */
  fun loadFilters(filterNames: List<String>, callback: (Result<Map<String, ByteArray>>) -> Unit)
  /** Records the filter change since the last call in the undo history. */
  fun takeFilter()
  /** Records the music change since the last call in the undo history. */
  fun takeMusic()
  /**
   * Takes no arguments and returns nothing. Its handler ignores the message body and replies with
   * a single null once the call returns.
   */
  fun onCreated()
  /** Opens the editor on the video at path once the preview is laid out. */
  fun initWithPath(path: String)
  /**
   * If this or any other synchronous method throws, its handler in setUp catches the exception and
   * sends wrapError's list to Dart. The exception therefore does not escape into the messenger.
   */
  fun clearStickers()
  fun resetStickers()
  /** Keeps the current clip list, against which takeClip records a change. */
  fun clearClipList()
  /**
   * The only parameter Dart may send as null, because its handler casts args[0] to String?. Every
   * other argument is cast to a non-null type, and a null there throws before the api is called.
   */
  fun applyFilter(filterName: String?): Boolean
  fun hasMusicTrack(): Boolean
  fun clearClips()
  /** Adds a caption in this font and colour and starts editing it. */
  fun setDefaultFont(defaultFontPath: String, textColor: VideoTextColor)
  /**
   * Like the other Boolean methods, its result goes back to Dart unchanged as the reply's one
   * element. The handler does nothing further when the answer is false.
   */
  fun removeMusic(): Boolean
  fun setMusicPath(path: String): Boolean
  /**
   * Takes milliseconds. setMusicStart, removeVideoClip, mergeClips and exportVideo take
   * nanoseconds, and seekTo takes seconds as a Double. For example, 1.5 s is 1500 here and
   * 1,500,000,000 in the nanosecond calls.
   */
  fun setMusicOffset(offsetTimeMs: Long): Boolean
  /**
   * fontPath is read from args[0] and flag from args[1], so Dart must send them in that order.
   */
  fun setFont(fontPath: String, flag: Boolean): Boolean
  fun pausePlayback()
  fun resumePlayback()
  /** The length of the timeline in seconds. */
  fun getDuration(): Double
  /**
   * The returned list is wrapped as the single element of the reply list, so Dart receives it
   * nested one level.
   */
  fun getClipPaths(): List<String>
  /** The clip under the play position and the offset into it, or null. */
  fun getClipState(): SurpriseVideoInfo?
  fun seekTo(offsetTimeSec: Double)
  /**
   * startTimeNs is cast to Long, so Dart must send an integer. A floating value fails the cast
   * before the api is called.
   */
  fun removeVideoClip(startTimeNs: Long): Boolean
  fun setMusicStart(startTimeNs: Long): Boolean
  fun addVideoClip(path: String): Boolean
  /**
   * path is read from args[0] and isPermanent from args[1]. Both are cast to non-null types.
   */
  fun addSticker(path: String, isPermanent: Boolean)
  fun canUndo(): Boolean
  fun resetTextInput()
  fun setText(text: String)
  fun setTextColor(color: VideoTextColor)
  fun undo()
  fun redo()
  fun removeLastText()
  fun reset()
  fun takeClip()
  /**
   * The handler only forwards the call. The channel handlers stay registered until setUp is called
   * again with a null api.
   */
  fun dispose()
  /**
   * The cast to List<String> does not check the elements, so a non-string entry shows up only when
   * the api reads it.
   */
  fun addClips(videos: List<String>): Boolean
  /**
   * The arguments arrive in this order: the start time in nanoseconds at args[0], then the first
   * and second video paths at args[1] and args[2].
   */
  fun mergeClips(startTimeNs: Long, firstVideoPath: String, secondVideoPath: String): Boolean
  /** Exports the project to outputPath; progress and result come through VideoEditFlutterApi. */
  fun exportVideo(outputPath: String, durationNs: Long)

  /**
   * Holds the shared codec and the setUp that binds an implementation to a messenger.
   */
  companion object {
    /** 用于通信的 MessageCodec，与 VideoCropHostApi 相同 */
    private val codec: Lazy<VideoCropMessageCodec> = lazy {
      // Kotlin's default lazy is synchronized, so the codec is created once, on the first getCodec
      // call, even if setUp runs on several threads.
      VideoCropMessageCodec()
    }

    // Every channel in setUp uses this codec. The handlers' casts to VideoTextColor rely on it
    // decoding those values into that type, and the SurpriseVideoInfo from getClipState is encoded
    // through it on the way back.
    fun getCodec(): MessageCodec<Any?> = codec.value

    /** 设置 Host API 消息处理器；api 为 null 时移除处理器 */
    fun setUp(
      binaryMessenger: BinaryMessenger, api: EditVideoHostApi?, messageChannelSuffix: String = ""
    ) {
      // With suffix "2", the takeFilter channel name ends in "takeFilter.2". With an empty suffix
      // no dot is added, so several instances can share one messenger under distinct suffixes.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Each run block builds and configures one channel on its own, so one block can be changed
      // or removed without touching the others.
      run {
        // The channel name is the fixed prefix, the method name and the suffix part. Renaming a
        // method here means renaming it on the Dart side as well.
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.loadFilters$separatedMessageChannelSuffix",
          getCodec()
        )
        // With a null api, every channel gets a null handler, which removes the handler an earlier
        // setUp installed under the same name and suffix.
        if (api != null) {
          // Handlers registered without a task queue run on the platform's main thread, so each
          // api method is called there.
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Arguments arrive as a list in parameter order, and loadFilters has only the one at
            // args[0].
            val filterNamesArg = args[0] as List<String>
            // The reply is held until the api calls the callback, so the Dart call stays pending
            // until then.
            api.loadFilters(filterNamesArg) { result: Result<Map<String, ByteArray>> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                // A failed Result becomes wrapError's list, as a thrown exception does in the
                // synchronous handlers.
                reply.reply(wrapError(error))
              } else {
                // On success, getOrNull gives the map from filter name to cover bytes, which
                // wrapResult wraps for the reply.
                reply.reply(wrapResult(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.takeFilter$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          // The message body is ignored because takeFilter has no parameters.
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.takeFilter()
              // A one-element list holding null marks success for a method without a result.
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = wrapError(exception)
            }
            // Both branches assign wrapped, so each message gets exactly one reply, either success
            // or error.
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.takeMusic$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.takeMusic()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.onCreated$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.onCreated()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.initWithPath$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // A null or non-string path throws at this cast, which is outside the try, so no
            // wrapError reply is built for it.
            val pathArg = args[0] as String
            var wrapped: List<Any?>
            try {
              api.initWithPath(pathArg)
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.clearStickers$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.clearStickers()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.resetStickers$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.resetStickers()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.clearClipList$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.clearClipList()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.applyFilter$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val filterNameArg = args[0] as String?
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.applyFilter(filterNameArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.hasMusicTrack$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.hasMusicTrack())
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.clearClips$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.clearClips()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.setDefaultFont$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val defaultFontPathArg = args[0] as String
            // textColor comes at args[1], after the font path. The cast depends on the codec
            // having decoded it into a VideoTextColor.
            val textColorArg = args[1] as VideoTextColor
            var wrapped: List<Any?>
            try {
              api.setDefaultFont(defaultFontPathArg, textColorArg)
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.removeMusic$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // The handler does not check hasMusicTrack first. Dart receives whatever Boolean the
              // api returns.
              wrapped = listOf<Any?>(api.removeMusic())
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.setMusicPath$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val pathArg = args[0] as String
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.setMusicPath(pathArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.setMusicOffset$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val offsetTimeMsArg = args[0] as Long
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.setMusicOffset(offsetTimeMsArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.setFont$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val fontPathArg = args[0] as String
            // A message with only one element throws IndexOutOfBoundsException here, at args[1],
            // before setFont runs.
            val flagArg = args[1] as Boolean
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.setFont(fontPathArg, flagArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.pausePlayback$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.pausePlayback()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.resumePlayback$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.resumePlayback()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.getDuration$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // The Double is in seconds, the same unit seekTo takes and unlike the nanosecond
              // calls.
              wrapped = listOf<Any?>(api.getDuration())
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.getClipPaths$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // getClipPaths runs inside the try, so a throw while it builds the list also becomes
              // wrapError's list.
              wrapped = listOf<Any?>(api.getClipPaths())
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.getClipState$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // A null clip state gives a list holding null, the same reply shape a method without
              // a result sends on success.
              wrapped = listOf<Any?>(api.getClipState())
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.seekTo$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Seconds as a Double. An integer value from Dart fails this cast.
            val offsetTimeSecArg = args[0] as Double
            var wrapped: List<Any?>
            try {
              api.seekTo(offsetTimeSecArg)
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.removeVideoClip$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val startTimeNsArg = args[0] as Long
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.removeVideoClip(startTimeNsArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.setMusicStart$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Nanoseconds, while setMusicOffset takes milliseconds: a two-second point is
            // 2,000,000,000 here and 2000 there.
            val startTimeNsArg = args[0] as Long
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.setMusicStart(startTimeNsArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.addVideoClip$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val pathArg = args[0] as String
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.addVideoClip(pathArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.addSticker$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val pathArg = args[0] as String
            val isPermanentArg = args[1] as Boolean
            var wrapped: List<Any?>
            try {
              api.addSticker(pathArg, isPermanentArg)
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.canUndo$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // canUndo's answer is sent as the reply's only element.
              wrapped = listOf<Any?>(api.canUndo())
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.resetTextInput$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.resetTextInput()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.setText$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val textArg = args[0] as String
            var wrapped: List<Any?>
            try {
              api.setText(textArg)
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.setTextColor$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The same VideoTextColor cast as in setDefaultFont, but here the colour is the only
            // argument, at args[0].
            val colorArg = args[0] as VideoTextColor
            var wrapped: List<Any?>
            try {
              api.setTextColor(colorArg)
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.undo$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // undo returns nothing, so the reply does not say whether a step was undone. canUndo
              // answers that beforehand.
              api.undo()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.redo$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // Like undo, redo replies null whether or not there was a step to redo.
              api.redo()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.removeLastText$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.removeLastText()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.reset$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.reset()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.takeClip$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.takeClip()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.dispose$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // After api.dispose returns the handlers remain registered, so a later message on
              // any channel still reaches this api.
              api.dispose()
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.addClips$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The paths are taken in list order, with the same unchecked element cast as in
            // loadFilters.
            val videosArg = args[0] as List<String>
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.addClips(videosArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.mergeClips$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Read as nanoseconds. Swapping the two paths in Dart changes which one the api
            // receives as firstVideoPath.
            val startTimeNsArg = args[0] as Long
            val firstVideoPathArg = args[1] as String
            val secondVideoPathArg = args[2] as String
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.mergeClips(startTimeNsArg, firstVideoPathArg, secondVideoPathArg))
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
          "dev.flutter.pigeon.cn_video_edit_plugin.EditVideoHostApi.exportVideo$separatedMessageChannelSuffix",
          getCodec()
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val outputPathArg = args[0] as String
            // durationNs is a Long in nanoseconds, the same unit as the clip start times.
            val durationNsArg = args[1] as Long
            var wrapped: List<Any?>
            try {
              // The reply is sent as soon as exportVideo returns, so it does not carry the
              // export's outcome. The interface doc routes that outcome through
              // VideoEditFlutterApi.
              api.exportVideo(outputPathArg, durationNsArg)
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
    }
  }
}
