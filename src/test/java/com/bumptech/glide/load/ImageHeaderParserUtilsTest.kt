/*
 * Checks the a_2 helpers that ask header parsers in turn. Reading answers UNKNOWN or a fixed
 * orientation and logs the first byte it read. The test uses those logs to show that each parser
 * got the input from its start, and that a later parser still sees the whole PNG header. With null
 * input, the assertions expect UNKNOWN or -1.
 */
package com.bumptech.glide.load

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import java.io.ByteArrayOutputStream
import java.io.FilterInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * X3: the image header parsers are asked in order, each on the same bytes, until one knows the answer. (The
 * file-descriptor forms rewind with lseek, which Robolectric's descriptors don't follow: they are left out here.)
 */
@RunWith(RobolectricTestRunner::class)
class ImageHeaderParserUtilsTest {
    private val pool: ArrayPool = LruArrayPool()
    /**
     * A 2×2 ARGB image written by ImageIO as PNG, so the bytes have a real PNG signature, starting
     * 0x89, with alpha.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray()

    /** Knows no type; reads a byte and gives its orientation only when told to. */
    private class Reading(private val orientation: Int) : ImageHeaderParser {
        // Each byte is logged unsigned, so a 0x89 from a buffer is 137, not -119.
        val seen = mutableListOf<Int>()
        override fun getType(stream: InputStream) = ImageHeaderParser.ImageType.UNKNOWN.also { seen += stream.read() }
        override fun getType(buffer: ByteBuffer) = ImageHeaderParser.ImageType.UNKNOWN.also { seen += buffer.get().toInt() and 0xff }
        override fun getOrientation(stream: InputStream, pool: ArrayPool) = orientation.also { seen += stream.read() }
        override fun getOrientation(buffer: ByteBuffer, pool: ArrayPool) = orientation.also { seen += buffer.get().toInt() and 0xff }
    }

    /**
     * markSupported is false, so the stream's own mark and reset can't be used; the PNG_A result
     * shows that the second parser still read the header.
     */
    private fun unmarkable() = object : FilterInputStream(png.inputStream()) { override fun markSupported() = false }

    @Test
    fun typeComesFromTheFirstParserThatKnowsIt() {
        val first = Reading(-1)
        val parsers = listOf(first, DefaultImageHeaderParser())
        assertEquals(ImageHeaderParser.ImageType.PNG_A, a_2.f(parsers, unmarkable(), pool))
        assertEquals(ImageHeaderParser.ImageType.PNG_A, a_2.g(parsers, ByteBuffer.wrap(png)))
        // One 0x89 from the stream call and one from the buffer call, so Reading saw each input
        // from its first byte.
        assertEquals(listOf(0x89, 0x89), first.seen)
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, a_2.f(parsers, null, pool))
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, a_2.g(parsers, null))
    }

    @Test
    fun orientationComesFromTheFirstParserThatKnowsIt() {
        val first = Reading(-1)
        val second = Reading(6)
        val parsers = listOf(first, second)
        assertEquals(6, a_2.b(parsers, unmarkable(), pool))
        val buffer = ByteBuffer.wrap(png)
        assertEquals(6, a_2.c(parsers, buffer, pool))
        // The buffer comes back at position 0 after the parsers have read from it.
        assertEquals(0, buffer.position())
        // The second parser also read 0x89 twice, so the first parser's read was undone before it
        // ran.
        assertEquals(listOf(0x89, 0x89), second.seen)
        assertEquals(-1, a_2.b(parsers, null, pool))
        assertEquals(-1, a_2.c(parsers, null, pool))
    }
}
