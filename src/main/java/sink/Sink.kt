package sink

import java.io.Closeable
import java.io.Flushable
import java.io.IOException

/**
 * Writes byteCount bytes from source; write, flush and close may throw IOException.
 */
interface Sink : Closeable, Flushable {
    @Throws(IOException::class)
    fun write(
        source: BitmapManager,
        byteCount:Long
    )

    @Throws(IOException::class)
    override fun flush()

    fun timeout(): Timeout

    @Throws(IOException::class)
    override fun close()

}
