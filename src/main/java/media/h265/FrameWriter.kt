/*
 * Accepts frame bytes one call at a time; closing ends the writing.
 */
package media.h265

import java.io.Closeable

interface FrameWriter : Closeable {
    fun add(frameData: ByteArray)
}
