/*
 * Maps raw integers 0–5 to door lock states, and fromRaw returns null when no entry matches.
 */
package unnamed

enum class DoorLockState(val raw: Int) {
    NOT_SET(0),
    LOCKED(1),
    PARTIALLY_LOCKED(2),
    SECURED(3),
    UNLOCKED(4),
    UNKNOWN(5);

    companion object {
        fun fromRaw(raw: Int): DoorLockState? = entries.firstOrNull { it.raw == raw }
    }
}
