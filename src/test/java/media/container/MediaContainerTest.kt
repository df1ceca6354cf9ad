/*
 * Tests two audio output containers. The AAC-ADTS container takes exactly one track and refuses
 * samples before start. After start it turns each encoded frame into a byte array: a fixed
 * seven-byte header, then the frame's bytes read from the buffer info's offset and size. The muxer
 * container writes an MPEG-4 file and, once released, answers addTrack with -1.
 */
package media.container

import android.app.Application
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** V5: the AAC-ADTS container and the muxer container. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaContainerTest {
    /**
     * Buffer info for a sample that starts at offset 0, with the given size, presentation time 0
     * and no flags.
     */
    private fun info(size: Int) = MediaCodec.BufferInfo().apply { set(0, size, 0, 0) }

    @Test
    fun adtsWrapsEachAacFrameInASevenByteHeaderOnOneTrack() {
        val container = AacAdtsContainer(sampleRate = 44100, numChannels = 2, aacProfile = 2)
        assertTrue(container.wraps())
        assertEquals(0, container.addTrack(MediaFormat()))
        // Writing before start fails with IllegalStateException, even on the track just added.
        assertThrows(IllegalStateException::class.java) { container.writeSample(0, ByteBuffer.allocate(1), info(1)) }
        container.start()
        // 371 payload bytes plus the 7-byte header give 378.
        val sample = container.makeSample(0, ByteBuffer.wrap(ByteArray(371) { 7 }), info(371))
        assertEquals(378, sample.size)
        assertArrayEquals(intArrayOf(0xFF, 0xF9, 0x50, 0x80, 0x2F, 0x5F, 0xFC).map { it.toByte() }.toByteArray(), sample.copyOf(7))
        assertEquals(7.toByte(), sample.last())
        // Offset 5 and size 3 over bytes 0..9 copy only bytes 5, 6 and 7, placed right after the
        // header.
        val fromOffset = container.makeSample(0, ByteBuffer.wrap(ByteArray(10) { it.toByte() }), MediaCodec.BufferInfo().apply { set(5, 3, 0, 0) })
        assertArrayEquals(byteArrayOf(5, 6, 7), fromOffset.copyOfRange(7, 10))
        // Track 1 was never added, so writing to it fails, and a second track is refused once
        // started.
        assertThrows(IllegalStateException::class.java) { container.writeSample(1, ByteBuffer.allocate(1), info(1)) }
        assertThrows(IllegalStateException::class.java) { container.addTrack(MediaFormat()) }
    }

    @Test
    fun muxerTakesNoTrackOnceStopped() {
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "out.m4a").path
        val container = MuxerContainer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)
        assertEquals(0, container.addTrack(format))
        container.start()
        container.writeSample(0, ByteBuffer.wrap(ByteArray(16)), info(16))
        container.release()
        assertTrue(File(path).exists())
        assertEquals(-1, container.addTrack(format))
    }
}
