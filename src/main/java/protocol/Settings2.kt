/*
 * Stores up to ten integer settings by id, with a bitmask recording which ids have been set.
 * Getters return the stored value only when its bit is set and a fixed default otherwise.
 */
package protocol

class Settings2 {
    private var bitmask = 0
    private val values: IntArray = IntArray(10)

    fun getValue(id: Int): Int {
        return values.get(id)
    }

    fun getHeaderTableSize(): Int {
        // 2 is 1 shl 1, so this tests id 1.
        return if (bitmask and 2 != 0) values.get(1) else -1
    }

    fun getInitialWindowSize(): Int {
        // 0x80 is 1 shl 7, so this tests id 7.
        return if (bitmask and 0x80 != 0) values.get(7) else 65535
    }

    fun getMaxConcurrentStreams(): Int {
        return if (bitmask and 0x10 != 0) values.get(4) else Int.MAX_VALUE
    }

    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (bitmask and 0x20 != 0) values.get(5) else defaultValue
    }

    fun isSet(id: Int): Boolean {
        return (1 shl id) and bitmask != 0
    }

    fun merge(other: Settings2) {
        for (i in 0 until 10) {
            // Only ids set in other overwrite this one, and ids unset there keep their current
            // values.
            if (other.isSet(i)) set(i, other.getValue(i))
        }
    }

    fun set(id: Int, value: Int): Settings2 {
        // Out-of-range ids are ignored, leaving the bitmask unchanged.
        if (id < 0 || id >= values.size) {
            return this
        }

        bitmask = bitmask or (1 shl id)
        values.set(id, value)
        return this
    }

    fun size(): Int {
        // Counts the ids that are set. For example, set(1, x) followed by set(7, y) gives bitmask
        // 0x82 and a size of 2.
        return Integer.bitCount(bitmask)
    }

    companion object
}
