/*
 * Produces an Aliyun project configuration string for a single video file, at most once per
 * instance. It reads the file's width, height and duration with NativeParser and builds output
 * parameters at the file's own size. It then adds one clip covering the whole file and asks the
 * import instance to generate the configuration.
 */
package app.caption

import android.content.Context
import app.video.VideoConfig
import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip
import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.aliyun.svideosdk.importer.impl.AliyunImportCreator
import com.aliyun.svideosdk.transcode.NativeParser

class VideoProjectImporter(
    private val context: Context
) {
    private var imported: Boolean = false

    fun generateProjectConfig(path: String): String? {
        // The flag is set before parsing, so every later call returns null even if the first one
        // failed.
        if (imported) {
            return null
        }
        imported = true

        val parser = NativeParser()
        parser.init(path)
        var width = 0
        var height = 0
        var duration = 0L
        try {
            // Parser keys: 6 = width, 7 = height, 3 = duration
            width = Integer.parseInt(parser.getValue(6))
            height = Integer.parseInt(parser.getValue(7))
            duration = parser.getValue(3).toLong() / 1000
        } catch (e: NumberFormatException) {
            // On a parse failure the duration becomes 0 while a width already parsed is kept; a
            // missing width or height is caught by the zero check below.
            duration = 0
        } finally {
            parser.release()
            parser.dispose()
        }

        if (width == 0 || height == 0) {
            return null
        }

        val importInstance = AliyunImportCreator.getImportInstance(context)

        val builder = AliyunVideoParam.Builder()
            .gop(250)
            .frameRate(25)
            .videoQuality(VideoConfig.getDefaultQuality())
            .videoCodec(VideoConfig.getDefaultCodec())
            .scaleMode(VideoDisplayMode.SCALE)
            .outputWidth(width)
            .outputHeight(height)

        val videoClip = AliyunVideoClip.Builder()
            .source(path)
            .startTime(0)
            .endTime(duration)
            .duration(duration)
            .build()

        importInstance.addMediaClip(videoClip)
        importInstance.setVideoParam(builder.build())

        // The configuration string is taken before release.
        val projectJson = importInstance.generateProjectConfigure()
        importInstance.release()
        return projectJson
    }
}
