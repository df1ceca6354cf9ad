/*
 * Wraps a DataSink and forwards every call unchanged except writeTrack. While the ignore callback
 * returns true, each buffer loses its end-of-stream flag before reaching the wrapped sink, so the
 * track never ends downstream. The callback is checked on every write, so behaviour can switch
 * mid-stream.
 */
package transcode

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer
import com.otaliastudios.transcoder.common.TrackStatus
import com.otaliastudios.transcoder.common.TrackType
import sink.DataSink

internal class EosStrippingSink(
    private val sink: DataSink,
    private val ignore: () -> Boolean,
) : DataSink {
    /**
     * One BufferInfo reused for every rewritten buffer, so its contents change with the next
     * stripped write.
     */
    private val outInfo = MediaCodec.BufferInfo()
    override fun setTrackStatus(type: TrackType, status: TrackStatus) = sink.setTrackStatus(type, status)
    override fun setTrackFormat(type: TrackType, format: MediaFormat) = sink.setTrackFormat(type, format)
    override fun setSize(originalSizePx: Double, actualSizePx: Double) =
        sink.setSize(originalSizePx, actualSizePx)

    override fun setIndex(index: Int) = sink.setIndex(index)

    override fun writeTrack(type: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        if (ignore()) {
            // Example: END_OF_STREAM plus KEY_FRAME becomes KEY_FRAME alone, while an empty buffer
            // flagged only END_OF_STREAM ends with size 0 and flags 0 and is skipped.
            val newFlags = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM.inv()

            // Drop the end-of-stream flag; skip buffers left with neither data nor flags.
            if (bufferInfo.size > 0 || newFlags != 0) {
                outInfo.set(
                    bufferInfo.offset,
                    bufferInfo.size,
                    bufferInfo.presentationTimeUs,
                    newFlags
                )
                sink.writeTrack(type, byteBuffer, outInfo);
            }
        } else sink.writeTrack(type, byteBuffer, bufferInfo)
    }

    override fun release() = sink.release()
    override fun stop() = sink.stop()
}
