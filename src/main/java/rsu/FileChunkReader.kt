/*
 * Reads a stream in chunks of a fixed size and counts the bytes it has delivered. It compares that
 * count against a total given by the caller to decide when it is done. A full read returns the
 * whole buffer. A short read returns a trimmed copy and closes the stream. A read that yields
 * nothing returns an empty array.
 */
package rsu

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import timber.log.Timber

class FileChunkReader(
    private val chunkSize: Int,
    private val inputStream: InputStream,
    private val inputStreamSize: Long
) :
    ChunkReader {
    private var bytesRead = 0
    override fun isDone(): Boolean {
        // Completion depends only on the supplied size, not on reaching the end of the stream.
        return inputStreamSize <= bytesRead
    }

    override fun getBytesRead(): Int {
        return bytesRead
    }

    @Throws(IOException::class)
    override fun readChunk(): ByteArray {
        try {
            val buffer = ByteArray(chunkSize)
            val bytesRead = inputStream.read(buffer, 0, chunkSize)
            // Example: with chunkSize 4 and 6 bytes left, this returns 4 bytes. The next call
            // reads 2 bytes, returns a 2-byte copy and closes the stream.
            if (bytesRead == chunkSize) {
                this.bytesRead += bytesRead
                return buffer
            } else if (bytesRead > 0) {
                this.bytesRead += bytesRead
                val output = ByteArray(bytesRead)
                buffer.copyInto(output, 0, 0, bytesRead)
                inputStream.close()
                return output
            }
        } catch (e: IOException) {
            // Closes the stream before rethrowing so a failed read does not leave it open.
            inputStream.close()
            throw e
        }
        return byteArrayOf()
    }

    override fun close() {
        var e: IOException
        try {
            inputStream.close()
        } catch (e2: IOException) {
            e = e2
            Timber.i(e, "Error while closing the InputStream.")
        }
    }

    companion object {
        @Throws(FileNotFoundException::class)
        fun open(chunkSize: Int, file: File, size: Long): FileChunkReader {
            return FileChunkReader(chunkSize, FileInputStream(file), size)
        }
    }
}
