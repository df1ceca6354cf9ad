/*
 * Maps each protocol to an integer code; fromRaw returns the matching entry, or null for unknown
 * codes.
 */
package bridge2

enum class ConnectionProtocol(val raw: Int) {
      MGU(0),

      A4A(1);

    companion object {
        fun fromRaw(value: Int): ConnectionProtocol? {
            for (member in entries) {
                if (member.raw == value) return member
            }
            return null
        }
    }
}
