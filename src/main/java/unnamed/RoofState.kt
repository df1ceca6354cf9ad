/*
 * Maps integer codes 0 to 3 to roof states, and fromRaw returns null otherwise.
 */
package unnamed

enum class RoofState(val raw: Int) {

    NOT_SET(0),
    OPEN(1),
    CLOSED(2),
    UNKNOWN(3);

    companion object {
        fun fromRaw(raw: Int): RoofState? =
            values().firstOrNull { it.raw == raw }
    }
}
