/*
 * Maps raw integers 0–3 to opening states, and fromRaw returns null for unknown codes.
 */
package unnamed

enum class OpeningState(val raw: Int) {
    OPEN(0),
    OPENING(1),
    CLOSING(2),
    CLOSED(3);

    companion object {
        fun fromRaw(raw: Int): OpeningState? {
            for (v in values()) if (v.raw == raw) return v
            return null
        }
    }
}
