package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

// Make sure aacProfile matches the
// MediaFormat.KEY_AAC_PROFILE of the encoder's output format.
internal class AacAdtsContainer(
    private val sampleRate: Int,
    private val numChannels: Int,
    private val aacProfile: Int
) : MediaContainer {

    /**
     * The position in this table is the ADTS sampling frequency index.
     */
    private val samplingFrequencies: IntArray = intArrayOf(
        96000, 88200, 64000, 48000, 44100, 32000, // 0: 96000 Hz, 1: 88200 Hz, ..., 5: 32000Hz
        24000, 22050, 16000, 12000, 11025, 8000 // 6: 24000 Hz, ..., 11: 8000 Hz
    )

    /**
     * sampleRate must be one of the listed rates. Otherwise indexOf gives -1, and shifting it
     * would set unrelated bits of byte 2.
     */
    private fun getSamplingFrequencyIndex(rate: Int): Int =
        samplingFrequencies.indexOf(rate)


    /**
     * ADTS header (7 bytes, no CRC):
     *
     *   AAAA AAAA AAAA BCCD EEFF FFGH HHIJ KLMM
     *   MMMM MMMM MMMO OOOO OOOO OOQQ
     *
     * A     sync word, all bits 1
     * B     MPEG version (1 = MPEG-2)
     * C     layer, always 0
     * D     protection absent (1 = no CRC)
     * E     profile (audio object type minus 1)
     * F     sampling frequency index
     * G     private bit
     * H     channel configuration
     * I-L   originality, home and copyright bits
     * M     frame length, including the 7 header bytes
     * O     buffer fullness (all 1 = VBR)
     * Q     number of AAC frames in the ADTS frame minus 1
     */
    private fun makeAdtsHeader(length: Int): ByteArray =
        ByteArray(7).also { adtsHeader ->
            val frameLen: Int =
                length + 7  // Frame length includes the length of header and data

            val samplingFreqIndex =
                getSamplingFrequencyIndex(sampleRate)

            adtsHeader[0] = 0xFF.toByte()  // Sync word
            adtsHeader[1] = 0xF9.toByte()  // Sync word, MPEG-2, layer 0, no CRC
            // Example: AAC LC (profile 2), 44100 Hz (index 4), 2 channels gives (1 shl 6) + (4 shl
            // 2) + (2 shr 2) = 0x50. Only the third channel bit lands here.
            adtsHeader[2] =
                (((aacProfile - 1) shl 6) // E
                        +
                        (samplingFreqIndex shl 2) // F
                        +
                        (numChannels shr 2)).toByte() // H
            // Infix functions apply left to right, so this is (numChannels and 3) shl 6. frameLen
            // has 13 bits, so the payload must be at most 8184 bytes; higher bits are dropped.
            // Example: 2 channels and 378 bytes give 0x80.
            adtsHeader[3] =
                (
                        (numChannels and 3 shl 6) // HH
                        +
                        (frameLen shr 11)).toByte() // MM
            // Middle 8 bits of the 13-bit length. Example: 378 gives 0x2F.
            adtsHeader[4] =
                (frameLen and 0x7FF shr 3).toByte() // M
            // Low 3 length bits, then the top 5 fullness bits. Example: 378 gives 0x5F.
            adtsHeader[5] =
                ((frameLen and 7 shl 5) // MMM
                        +
                        0x1F).toByte() // OOOOO
            adtsHeader[6] = 0xFC.toByte()  // OOOOOO QQ, one AAC frame per ADTS frame
        }

    private var trackIndex = -1
    private var started = false

    override fun wraps(): Boolean = true

    override fun addTrack(mediaFormat: MediaFormat): Int {
        if (started)
            throw IllegalStateException("Container already started")

        if (trackIndex >= 0)
            throw IllegalStateException("Track already added")

        // There is a single track, so its index is always 0.
        trackIndex = 0
        return trackIndex
    }

    override fun start() {
        if (started)
            throw IllegalStateException("Container already started")

        started = true
    }

    override fun makeSample(
        trackIndex: Int,
        byteBuffer: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo
    ): ByteArray {
        // The payload length comes from bufferInfo.size. Neither started nor the track index is
        // checked here.
        val adtsHeader = makeAdtsHeader(bufferInfo.size)
        // Prepend the ADTS header to the raw AAC frame
        return adtsHeader + ByteArray(
            bufferInfo.size
        ).also {
            byteBuffer.position(bufferInfo.offset)
            byteBuffer.get(it, 0, bufferInfo.size)
        }
    }

    /** Only checks the container state; samples are produced by makeSample.
     */
    override fun writeSample(
        trackIndex: Int,
        byteBuffer: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo
    ) {
        if (!started)
            throw IllegalStateException("Container not started")

        if (this.trackIndex < 0)
            throw IllegalStateException("No track has been added")

        if (this.trackIndex != trackIndex)
            throw IllegalStateException("Invalid track: $trackIndex")
    }

    override fun stop() {
        if (!started)
            throw IllegalStateException("Container not started")

        started = false
    }

    override fun release() {
        // The guard is needed because stop throws when not started. It makes release a no-op after
        // stop.
        if (started) stop()
    }
}
