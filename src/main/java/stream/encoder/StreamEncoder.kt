/*
 * Declares an encoder that writes either a byte array or a string to an output stream, using
 * width, height, offset, grayscale and quality settings.
 */
package stream.encoder

import android.content.Context

import java.io.IOException
import java.io.OutputStream

interface StreamEncoder {
    /**
     * Integer that identifies which encoder variant this is.
     */
    val type: Int

    @Throws(IOException::class)
    fun encode(
        context: Context,
        input: ByteArray,
        output: OutputStream,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int,
        grayscale: Boolean,
        quality: Int,
    )

    /**
     * Takes the same parameters as encode plus a font size, and can throw IOException in the same
     * way.
     */
    @Throws(IOException::class)
    fun encodeString(
        context: Context,
        input: String,
        output: OutputStream,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int,
        grayscale: Boolean,
        quality: Int,
        fontSize: Int,
    )
}
