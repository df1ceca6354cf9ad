/*
 * Two connection states with integer codes. fromRaw finds a state by its code and returns null for
 * codes such as 2.
 */
package bridge2

enum class ConnectionState(val raw: Int) {
    DISCONNECTED(0),

    CONNECTED(1);

    companion object {
        fun fromRaw(value: Int): ConnectionState? {
            for (member in entries) {
                if (member.raw == value) return member
            }
            return null
        }
    }
}
