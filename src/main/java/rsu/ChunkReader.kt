/*
 * Reads a byte source in successive chunks and tracks progress until it is done.
 */
package rsu

import java.io.IOException

interface ChunkReader {
    fun isDone(): Boolean

    fun getBytesRead(): Int

    @Throws(IOException::class)
    fun readChunk(): ByteArray

    fun close()
}
