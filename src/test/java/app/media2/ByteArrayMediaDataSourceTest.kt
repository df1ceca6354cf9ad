/*
 * Exercises the byte-array media source and the SoundPool path of the byte source on small
 * in-memory arrays.
 */
package app.media2

import android.app.Application
import media.source.BytesSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import player.SoundPoolPlayer

/** V5: the byte source: reads past the end are cut short, at the end they answer -1; SoundPool can't play it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ByteArrayMediaDataSourceTest {
    @Test
    fun readsAreClampedToTheDataAndEndWithMinusOne() {
        val data = ByteArrayMediaDataSource(ByteArray(12) { it.toByte() })
        val buffer = ByteArray(10)
        assertEquals(12L, data.size)
        // Reading 10 bytes at position 8 of 12 is cut to 12 - 8 = 4 bytes, with values 8 through
        // 11.
        assertEquals(4, data.readAt(8, buffer, 0, 10))
        assertArrayEquals(byteArrayOf(8, 9, 10, 11), buffer.copyOf(4))
        // Position 12 equals the size, so the read reports -1 rather than 0.
        assertEquals(-1, data.readAt(12, buffer, 0, 10))

        val source = BytesSource(ByteArray(4))
        // Applying a BytesSource to a SoundPool player throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { source.applyToSoundPool(SoundPoolPlayer()) }
    }
}
