/*
 * Crops and splits videos for Dart with the SDK crop engine, and reports progress, errors,
 * completion and split results back over a Flutter API channel. cropVideo and splitVideo both go
 * through startCrop. startCrop starts a background unzip of the bundled filter assets, builds a
 * CropParam from the Dart parameters and starts the crop. Its callback reports to Dart and
 * disposes the instance on a new thread on finish, error or cancel. splitVideo chains two crops,
 * starting the second only after the first succeeds. The cropper field keeps only the most
 * recently started instance, and disposeCrop disposes that one.
 */
package video.plugin

import android.graphics.Rect
import android.media.MediaMetadataRetriever
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.aliyun.svideosdk.crop.AliyunICrop
import com.aliyun.svideosdk.crop.CropCallback
import com.aliyun.svideosdk.crop.CropParam
import com.aliyun.svideosdk.crop.impl.AliyunCropCreator
import app.video.VideoConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import pigeon.CropVideoParameters
import pigeon.SplitVideoParameters
import pigeon.VideoCropFlutterApi
import pigeon.VideoCropHostApi
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class VideoCropPlugin(binding: FlutterPlugin.FlutterPluginBinding) : VideoCropHostApi {

    private val binding: FlutterPlugin.FlutterPluginBinding = binding

    private var channel = VideoCropFlutterApi(binding.binaryMessenger)
    /**
     * This holds the latest instance started by startCrop; during a split the second half's
     * instance replaces the first's.
     */
    private var cropper: AliyunICrop? = null


    init {
        VideoCropHostApi.setUp(binding.binaryMessenger, this)

    }


    override fun loadVideo(path: String) {

    }


    override fun splitVideo(parameters: SplitVideoParameters) {

        val retriever = MediaMetadataRetriever()
        // An unreadable source releases the retriever and ends the split at once with a false
        // result.
        try {
            retriever.setDataSource(parameters.inputVideoPath)
        } catch (e: Exception) {
            retriever.release()
            channel.sendSplitVideoResult(false) {}
            return
        }
        // Missing metadata falls back to 0; width and height become the crop size at origin 0,0,
        // so each half keeps the full frame.
        val width =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toLong() ?: 0L
        val height =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toLong() ?: 0L
        // Metadata duration is in milliseconds, so dividing gives seconds: 12500 becomes 12.5, the
        // unit startCrop expects.
        val duration =
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toDouble() ?: 0.0) / 1000.0
        retriever.release()


        // 先裁剪前半段，成功后再裁剪后半段，最终结果通知 Flutter
        startCrop(
            CropVideoParameters(
                parameters.inputVideoPath,
                parameters.outputFirstVideoPath,
                0.0,
                parameters.time,
                0.0,
                0.0,
                width,
                height
            )
        ) { firstSuccess ->
            if (firstSuccess) {
                // The second half runs from the split time to the end, e.g. 4.0 to 12.5 seconds.
                startCrop(
                    CropVideoParameters(
                        parameters.inputVideoPath,
                        parameters.outputSecondVideoPath,
                        parameters.time,
                        duration,
                        0.0,
                        0.0,
                        width,
                        height
                    )
                ) { secondSuccess ->
                    if (secondSuccess) {
                        // Only this path reports true, so success needs both halves done; each
                        // half also sends its own crop events.
                        channel.sendSplitVideoResult(true) {}
                    } else {
                        channel.sendSplitVideoResult(false) {}
                    }
                }
            } else {
                channel.sendSplitVideoResult(false) {}
            }
        }
    }

    override fun cropVideo(parameters: CropVideoParameters) {

        startCrop(parameters)
    }

    override fun disposeCrop() {
        // Disposal runs on a new thread, so this returns before the instance is released.
        Thread {
            if (cropper != null) {
                cropper?.dispose()
            }
        }.start()


    }


    // ==================== 内部裁剪方法 ====================

    private fun startCrop(
        config: CropVideoParameters, callback: ((Boolean) -> Unit)? = null
    ) {

        // 解压资源
        extractAssetsIfNeeded()

        // 创建裁剪参数
        val cropParam = CropParam().apply {
            outputPath = config.outputVideoPath
            inputPath = config.inputVideoPath

            // 设置输出分辨率
            outputWidth = config.rectWidth.toInt()
            // The crop rectangle is the output size placed at rectX, rectY: 10, 20 with 720x1280
            // gives Rect(10, 20, 730, 1300).
            outputHeight = config.rectHeight.toInt()

            // 设置裁剪区域
            cropRect = Rect(
                config.rectX.toInt(),
                config.rectY.toInt(),
                config.rectX.toInt() + outputWidth,
                config.rectY.toInt() + outputHeight
            )

            // 设置时间范围
            setStartTime((config.startTime * 1000).toLong(), TimeUnit.MILLISECONDS)
            // Times arrive in seconds and become whole milliseconds: 3.25 becomes 3250.
            setEndTime((config.endTime * 1000).toLong(), TimeUnit.MILLISECONDS)

            // 设置显示模式
            scaleMode = VideoDisplayMode.SCALE

            // 设置帧率和关键帧间隔
            frameRate = 25
            gop = 250

            // 设置编码参数
            quality = VideoConfig.getDefaultQuality()
            videoCodec = VideoConfig.getDefaultCodec()

            // CRF 参数
            crf = 0
        }

        // 创建裁剪实例
        val crop = AliyunCropCreator.createCropInstance(binding.applicationContext)
        // A new instance is made per call, so the two halves of a split run on separate instances.
        crop.setCropParam(cropParam)

        // 设置裁剪回调
        crop.setCropCallback(object : CropCallback {
            override fun onProgress(progress: Int) {
                channel.sendCropProgress(progress.toDouble()) { onProgressResult(it) }
            }

            // On error, the engine's code goes to Dart, any chained caller sees false, and the
            // instance is disposed on a new thread.
            override fun onError(code: Int) {
                channel.sendCropError(code.toLong()) { onErrorResult(it) }
                callback?.invoke(false)
                Thread { disposeOnError(crop) }.start()
            }

            override fun onComplete(size: Long) {
                // Progress is sent as 100 before the completion event, so Dart always sees a final
                // value.
                channel.sendCropProgress(100.0) { onFinalProgressResult(it) }
                channel.sendCropComplete() { onCompleteResult(it) }
                callback?.invoke(true)
                Thread { disposeOnComplete(crop) }.start()
            }

            override fun onCancelComplete() {
                channel.sendCropCancel() { onCancelResult(it) }
                callback?.invoke(false)
                Thread { disposeOnCancel(crop) }.start()
            }

            private fun onProgressResult(result: Result<Unit>) {}
            private fun onFinalProgressResult(result: Result<Unit>) {}
            private fun onErrorResult(result: Result<Unit>) {}
            private fun onCompleteResult(result: Result<Unit>) {}
            private fun onCancelResult(result: Result<Unit>) {}
            private fun disposeOnError(target: AliyunICrop?) { target?.dispose() }
            private fun disposeOnComplete(target: AliyunICrop?) { target?.dispose() }
            private fun disposeOnCancel(target: AliyunICrop?) { target?.dispose() }
        })

        // 开始裁剪
        crop.startCrop()

        // 保存裁剪实例以便后续管理
        cropper = crop
    }


    // ==================== 资源解压 ====================

    /**
     * 解压 assets 中的资源文件
     */
    private fun extractAssetsIfNeeded() {
        val destFile = binding.applicationContext.getExternalFilesDir("cn_video_filter")

        if (destFile == null) {
            return
        }

        // 检查是否已经解压过
        if (destFile.listFiles()?.size == 28) {
            // A directory with exactly 28 entries counts as already extracted; any other count,
            // including empty, unzips again over the existing files.
            return // 已解压，跳过
        }

        // 在后台线程解压
        Thread {
            // The unzip runs on its own thread and startCrop does not wait for it to finish.
            unzipAssets(destFile)
        }.start()
    }

    /**
     * 解压 ZIP 文件
     */
    private fun unzipAssets(destFile: File) {
        binding.applicationContext.assets.open("cn_video_filter.zip").use { assets ->
            ZipInputStream(assets).use { zipStream ->
                var entry: ZipEntry? = zipStream.nextEntry

                while (entry != null) {
                    val fileName = entry.name

                    // 跳过 __MACOSX 目录
                    if (fileName.contains("MACOSX")) {
                        // Any entry whose name contains MACOSX is skipped, including files nested
                        // under such a folder.
                        entry = zipStream.nextEntry
                        continue
                    }

                    val filePath = destFile.absolutePath + File.separator + fileName

                    if (!entry.isDirectory) {
                        // 提取文件
                        extractEntry(zipStream, filePath)
                    } else {
                        // 创建目录
                        File(filePath).mkdirs()
                    }

                    zipStream.closeEntry()
                    entry = zipStream.nextEntry
                }
            }
        }
    }

    /**
     * 提取 ZIP 条目到文件
     */
    private fun extractEntry(zipStream: ZipInputStream, filePath: String) {
        // This copies in 1 KB chunks until read returns -1 at the end of the current entry, not of
        // the whole archive.
        val buffer = ByteArray(1024)

        FileOutputStream(filePath).use { output ->
            var count: Int

            while (zipStream.read(buffer).also { count = it } > 0) {
                output.write(buffer, 0, count)
            }
        }
    }
}
