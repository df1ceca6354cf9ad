/*
 * Declares a byte sink that takes a count of bytes from an okio Buffer and supports flushing,
 * closing and a timeout.
 */
package sink

import java.io.Closeable
import java.io.Flushable
import java.io.IOException
import okio.Buffer
import okio.Timeout

interface Sink : Closeable, Flushable {
    @Throws(IOException::class)
    fun write(
        source: Buffer,
        byteCount:Long
    )

    @Throws(IOException::class)
    override fun flush()

    fun timeout(): Timeout

    @Throws(IOException::class)
    override fun close()

}
