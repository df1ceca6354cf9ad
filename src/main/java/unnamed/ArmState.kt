/*
 * Maps raw integers 0–4 to arm states, and fromRaw returns null for any code with no matching
 * entry.
 */
package unnamed

enum class ArmState(val raw: Int) {
    DATA_UNAVAILABLE(0),
    NOT_ARMED(1),
    PARTIALLY_ARMED(2),
    FULLY_ARMED(3),
    ARMED(4);

    companion object {
        fun fromRaw(raw: Int): ArmState? {
            for (v in values()) if (v.raw == raw) return v
            return null
        }
    }
}
