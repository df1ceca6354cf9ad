/*
 * Checks HTTP/2 settings storage by id: getters fall back to defaults when a setting is unset,
 * merge copies only set entries, and out-of-range ids are dropped.
 */
package protocol

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** X3: HTTP/2 settings: unset ones fall back to defaults, merge copies only the set ones. */
class Settings2Test {
    @Test
    fun setValuesWinOverDefaultsAndMergeCopiesOnlySetOnes() {
        val settings = Settings2()
        assertEquals(listOf(-1, 65535, Int.MAX_VALUE, 16384), listOf(settings.getHeaderTableSize(), settings.getInitialWindowSize(), settings.getMaxConcurrentStreams(), settings.getMaxFrameSize(16384)))
        // Ids 10 and -1 are not stored, since size() later counts only 7, 1 and 4.
        settings.set(7, 1000).set(10, 5).set(-1, 5)
        val other = Settings2().set(1, 4096).set(4, 100)
        settings.merge(other)
        assertEquals(listOf(4096, 1000, 100, 16384), listOf(settings.getHeaderTableSize(), settings.getInitialWindowSize(), settings.getMaxConcurrentStreams(), settings.getMaxFrameSize(16384)))
        assertEquals(3, settings.size())
        // Id 5 stays unset, so getMaxFrameSize returns its argument.
        assertFalse(settings.isSet(5))
    }
}
