/*
 * Opens an Mp4X writer for a file path, given SPS and PPS.
 */
package media.h265

import com.torvatec.sde_mybmw_extensions.h265.Mp4X

class Mp4ConverterFactory {
    fun createConverter(
        filePath: String,
        sps: ByteArray,
        pps: ByteArray,
    ): FrameWriter = Mp4X(filePath, sps, pps)
}
