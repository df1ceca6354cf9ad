package app.video

import com.aliyun.svideosdk.common.struct.common.VideoQuality
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs

/**
 * Default codec and quality settings for the video editor.
 */
open class VideoConfig {

    companion object {
        /**
         * Despite its name, this holds the codec and is returned by getDefaultCodec.
         */
        private val defaultQuality = VideoCodecs.H264_HARDWARE
        private val videoQuality = VideoQuality.HD

        /** Hardware H264 codec. */
        fun getDefaultCodec() = defaultQuality
        fun getDefaultQuality() = videoQuality
    }
}
