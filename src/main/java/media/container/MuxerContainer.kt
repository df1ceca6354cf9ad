/*
 * Writes encoded samples to a file at path through Android's MediaMuxer, in the order addTrack,
 * start, writeSample, stop, release. Two flags gate each step, so calls out of order are ignored
 * rather than thrown, and once stopped the instance cannot start again.
 */
package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class MuxerContainer(private val path: String, private val containerFormat: Int) : MediaContainer {

    private var mMuxer: MediaMuxer? = null
    private var started = AtomicBoolean(false)
    private var stopped = AtomicBoolean(false)

    override fun addTrack(mediaFormat: MediaFormat): Int {
        if (started.get() || stopped.get())
            // Returns -1 in place of a track index once the container has started or stopped.
            return -1

        mMuxer = MediaMuxer(path, containerFormat)

        return mMuxer!!.addTrack(mediaFormat)
    }

    override fun start() {
        if (started.get() || stopped.get())
            return

        started.set(true)

        mMuxer?.start()
    }

    override fun writeSample(
        trackIndex: Int,
        byteBuffer: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo
    ) {
        if (!started.get() || stopped.get())
            return

        mMuxer?.writeSampleData(trackIndex, byteBuffer, bufferInfo)
    }

    override fun stop() {
        if (!started.get() || stopped.get())
            return

        started.set(false)
        stopped.set(true)

        mMuxer?.stop()
    }

    override fun release() {
        // Calls stop first, which does nothing unless started and not yet stopped, before the
        // muxer is released.
        stop()
        mMuxer?.release()
        mMuxer = null
    }
}
