/*
 * Exercises two transcoder extensions against a recording sink and a blank audio source.
 * stripEosSink wraps a DataSink and consults its lambda on each write, so flipping the captured
 * flag changes its behaviour mid-stream. forceSource reads its lambda on each isDrained query. The
 * recording sink keeps each write's size and flags, so the test can compare exactly what passed
 * through.
 */
package transcode

import android.app.Application
import android.media.MediaCodec
import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackStatus
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.source.BlankAudioDataSource
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sink.DataSink

/** V5: a sink that drops end-of-stream while told to, and a source that ends while forced. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranscoderExtensionsTest {
    /**
     * Holds (size, flags) pairs in write order; the other DataSink methods do nothing because only
     * writeTrack is observed.
     */
    private val written = mutableListOf<Pair<Int, Int>>()
    private val sink = object : DataSink {
        override fun setTrackStatus(type: TrackType, status: TrackStatus) = Unit
        override fun setTrackFormat(type: TrackType, format: MediaFormat) = Unit
        override fun setSize(originalSizePx: Double, actualSizePx: Double) = Unit
        override fun setIndex(index: Int) = Unit
        override fun writeTrack(type: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            written += bufferInfo.size to bufferInfo.flags
        }
        override fun stop() = Unit
        override fun release() = Unit
    }

    /**
     * Builds a BufferInfo at offset 0 with the given size and flags, the only fields the checks
     * look at.
     */
    private fun write(to: DataSink, size: Int, flags: Int) =
        to.writeTrack(TrackType.VIDEO, ByteBuffer.allocate(size), MediaCodec.BufferInfo().apply { set(0, size, 0, flags) })

    @Test
    fun endOfStreamIsStrippedOnlyWhileIgnoredAndEmptyEndsAreDropped() {
        var ignore = true
        val stripped = sink.stripEosSink { ignore }
        write(stripped, 10, MediaCodec.BUFFER_FLAG_END_OF_STREAM or MediaCodec.BUFFER_FLAG_KEY_FRAME)
        write(stripped, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        ignore = false
        write(stripped, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        // Traced: the 10-byte buffer passes with only KEY_FRAME left once END_OF_STREAM is
        // cleared. The empty end-of-stream buffer written while ignoring is dropped. After ignore
        // turns false, the empty end-of-stream buffer passes unchanged.
        assertEquals(listOf(10 to MediaCodec.BUFFER_FLAG_KEY_FRAME, 0 to MediaCodec.BUFFER_FLAG_END_OF_STREAM), written)
    }

    @Test
    fun forcedSourceIsDrainedWhileForced() {
        var force = false
        val source = BlankAudioDataSource(1_000_000).forceSource { force }
        assertFalse(source.isDrained)
        // Flipping the flag after construction is enough, since the lambda is read again at the
        // next isDrained.
        force = true
        assertTrue(source.isDrained)
    }
}
