/*
 * Seven ordered levels coded 0 (MINIMUM) to 6 (MAXIMUM); fromRaw returns the level for a code, or
 * null outside that range.
 */
package bridge2

enum class ThresholdLevel(val raw: Int) {
      MINIMUM(0),

      LOWER(1),

      LOW(2),

      MEDIUM(3),

      HIGH(4),

      HIGHER(5),

      MAXIMUM(6);

    companion object {
        fun fromRaw(value: Int): ThresholdLevel? {
            for (member in entries) {
                if (member.raw == value) return member
            }
            return null
        }
    }
}
