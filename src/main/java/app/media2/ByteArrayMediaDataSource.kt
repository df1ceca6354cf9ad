/*
 * Exposes an in-memory byte array to Android media playback as a MediaDataSource on API 23 and up;
 * each override is synchronized on the instance, and close has nothing to free.
 */
package app.media2

import android.media.MediaDataSource
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
class ByteArrayMediaDataSource(private val data: ByteArray) : MediaDataSource() {
    @Synchronized
    override fun close() {
    }

    @Synchronized
    override fun getSize(): Long {
        return data.size.toLong()
    }

    @Synchronized
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= data.size) {
            return -1 // -1 indicates EOF
        }

        val clampedSize = clampReadSize(size, position)
        System.arraycopy(data, position.toInt(), buffer, offset, clampedSize)
        return clampedSize
    }

    private fun clampReadSize(size: Int, position: Long): Int {
        // Example: with 100 bytes, position 90 and size 20, the end is 110 and delta is 10, so 10
        // bytes are copied.
        val sizeEndPosition = position + size
        val delta = if (sizeEndPosition > data.size) {
            sizeEndPosition - data.size
        } else {
            0
        }
        return (size - delta).toInt()
    }
}
