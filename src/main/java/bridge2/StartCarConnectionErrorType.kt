/*
 * Lists outcomes of starting a car connection, with NONE as code 0. fromRaw maps an integer to its
 * entry, or to null when none matches.
 */
package bridge2

enum class StartCarConnectionErrorType(val raw: Int) {
      NONE(0),

      UNKNOWN(1),

      CERTIFICATE_MISSING(2),

      SETUP_FAILED(3),

      INSUFFICIENT_PERMISSIONS(4);

    companion object {
        fun fromRaw(value: Int): StartCarConnectionErrorType? {
            for (member in entries) {
                if (member.raw == value) return member
            }
            return null
        }
    }
}
