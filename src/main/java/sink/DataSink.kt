package sink

import android.media.MediaCodec
import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackStatus
import com.otaliastudios.transcoder.common.TrackType
import java.nio.ByteBuffer

/**
 * Where a transcode writes its tracks: each track's status and format, the size it scales from and to, the
 * index of the segment being written, then the encoded samples.
 */
interface DataSink {
    fun setTrackStatus(type: TrackType, status: TrackStatus)

    fun setTrackFormat(type: TrackType, format: MediaFormat)

    fun setSize(originalSizePx: Double, actualSizePx: Double)

    fun setIndex(index: Int)

    fun writeTrack(type: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)

    fun stop()

    fun release()
}
