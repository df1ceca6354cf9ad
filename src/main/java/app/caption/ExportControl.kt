/*
 * Sets the export bitrate from a target file size and the source video width, then composes the
 * edited project into an output file and reports progress and results to Flutter. Only one compose
 * task is held at a time in `compose`. Starting a new export releases the previous task, and
 * cancelling clears the field. Compose callbacks run on `scope` and release their own task only if
 * it is still the current one, so a late callback cannot release a newer task.
 */
package app.caption

import android.content.Context
import android.media.MediaMetadataRetriever
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack
import com.aliyun.svideosdk.editor.AliyunIEditor
import com.aliyun.svideosdk.editor.impl.AliyunComposeFactory
import com.aliyun.svideosdk.editor.impl.AliyunVodCompose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pigeon.VideoEditFlutterApi

class ExportControl(
    private val context: Context,
    private val editor: AliyunIEditor,
    private val scope: CoroutineScope
) {
    /**
     * The active compose task, or null when none is running. It is cleared before release so that
     * stale callbacks skip it.
     */
    private var compose: AliyunVodCompose? = null

    /**
     * 按目标文件大小和源视频宽度设置导出码率（kbps）后开始合成
     */
    fun export(flutterChannel: VideoEditFlutterApi, outputPath: String,fileSize:Long) {
        val config = editor.editorProject.config
        // Gives bits per second for 16-bit samples. For example, 44100 Hz with 2 channels gives
        // 1,411,200.
        val audioRate = 16 * config.audioSampleRate * config.audioChannel
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(editor.sourcePartManager.allClips.first().source)
        // A missing width metadata value becomes 0, which falls into the lowest tier below.
        val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toLong() ?: 0
        retriever.release()
        // Takes the bits left for video after the audio share. For example, 10,000,000 bytes over
        // a duration of 40,000,000 gives 2,000,000, and minus 1,411,200 that leaves 588,800. At
        // width 720 this is under the 3,000,000 cap, so the bitrate becomes 588 after toInt. The
        // when branches mix Int caps with Double quotients, so toInt truncates the result.
        val vb = fileSize*8.0/editor.duration*1000_000 - audioRate
        config.bitrate = when (width) {
            in 0..<480 -> {
                if (vb >= 1000_000) {
                    1000
                } else {
                    vb / 1000
                }
            }

            in 480..<540 -> {
                if (vb >= 2000_000) {
                    2000
                } else {
                    vb / 1000
                }
            }

            in 540..<720 -> {
                if (vb >= 2500_000) {
                    2500
                } else {
                    vb / 1000
                }
            }

            in 720..<1080 -> {
                if (vb >= 3000_000) {
                    3000
                } else {
                    vb / 1000
                }
            }

            else -> {
                if (vb >= 4000_000) {
                    4000
                } else {
                    vb / 1000
                }
            }
        }.toInt()
        // Runs before compose reads the project file path below.
        editor.saveEffectToLocal()
        // Releases any earlier task before a new one replaces the field.
        this.compose?.let { releaseCompose(it) }
        val compose = AliyunComposeFactory.createAliyunVodCompose().apply {
            init(context)
            compose(editor.editorProject.projectFile.path, outputPath, object : AliyunIComposeCallBack {
                override fun onComposeCompleted() {
                    scope.launch {
                        val metaDataRetriever = MediaMetadataRetriever()
                        metaDataRetriever.setDataSource(outputPath)
                        val duration =
                            (metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toDouble()
                                ?: 0.0) / 1000
                        metaDataRetriever.release()
                        // Tagging with this@apply makes releaseCompose compare this exact task,
                        // not whatever `compose` holds now.
                        releaseCompose(this@apply)
                        flutterChannel.onExportVideoResult(duration, ::ignore)
                    }
                }

                override fun onComposeError(errorCode: Int) {
                    scope.launch {
                        releaseCompose(this@apply)
                        // A null duration tells Flutter the export failed.
                        flutterChannel.onExportVideoResult(null, ::ignore)
                    }
                }

                override fun onComposeProgress(progress: Int) {
                    scope.launch {
                        // Maps progress 0 to 100 onto 0.0 to 1.0, so 45 becomes 0.45.
                        flutterChannel.onExportVideoProgress(progress / 100.0, ::ignore)
                    }
                }
            })
        }
        this.compose = compose
    }

    /**
     * Nulls the field before release, so pending callbacks find a mismatch in releaseCompose and
     * do nothing.
     */
    fun cancelExport() = compose?.also { compose = null }?.release()

    private fun releaseCompose(target: AliyunVodCompose) {
        // Skips a task that was already cancelled or replaced, so no task is released twice.
        if (compose !== target) return
        compose = null
        target.release()
    }

    /**
     * Discards the Flutter call result.
     */
    private fun ignore(result: Result<Unit>) {

    }
}
