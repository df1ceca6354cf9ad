/*
 * Maps raw integers 0–6 to reader types, with OTHER at 6, and fromRaw returns null for unmatched
 * codes.
 */
package unnamed

enum class ReaderType(val raw: Int) {
    COMBOX(0),
    TCB(1),
    ATM1(2),
    ATM2(3),
    WAVE01(4),
    WAVE11(5),
    OTHER(6);

    companion object {
        fun fromRaw(raw: Int): ReaderType? {
            for (v in values()) if (v.raw == raw) return v
            return null
        }
    }
}
