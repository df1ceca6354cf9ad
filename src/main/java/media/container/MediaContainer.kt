package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import android.system.ErrnoException
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

interface MediaContainer {
    /**
     * An implementation that returns true must override makeSample, because the default throws
     * NotImplementedError.
     */
    fun wraps(): Boolean = false

    /**
     * Add track to the media container with given MediaFormat
     * The MediaFormat provided must match the MediaFormat of the Media Decoder that will be used to write the samples.
     * @param mediaFormat     MediaFormat representing the output MediaFormat of the Media Decoder
     */
    fun addTrack(mediaFormat: MediaFormat): Int

    /**
     * Call after addTrack. Neither implementation accepts a track once started: one throws, the
     * other returns -1.
     */
    fun start()

    fun makeSample(
        trackIndex: Int,
        byteBuffer: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo
    ): ByteArray {
        throw NotImplementedError()
    }

    @Throws(ErrnoException::class, IOException::class)
    fun writeSample(
        trackIndex: Int,
        byteBuffer: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo
    )

    fun stop()

    fun release()

    @Throws(IOException::class)
    private fun getOutputFile(path: String): RandomAccessFile {
        // Opens read/write, creating the file if absent. Truncating to zero keeps stale bytes from
        // a longer earlier file out of the output.
        return RandomAccessFile(path, "rw").also {
            it.setLength(0)
        }
    }
}
