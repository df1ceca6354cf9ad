/*
 * Lists device-link failure kinds coded 0 to 3; fromRaw returns the entry with a given code, or
 * null if none has it.
 */
package bridge2

enum class DeviceLinkErrorCode(val raw: Int) {
      MALFORMED_MESSAGE(0),

      CONNECTION_REJECTED(1),

      APP_NAME_NOT_REGISTERED(2),

      UNKNOWN_CONNECTION_ERROR(3);

    companion object {
        fun fromRaw(value: Int): DeviceLinkErrorCode? {
            for (member in entries) {
                if (member.raw == value) return member
            }
            return null
        }
    }
}
