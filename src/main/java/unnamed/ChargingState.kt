/*
 * Maps integer codes 0 to 9 to charging states, and fromRaw scans the constants in order and
 * returns null when no code matches.
 */
package unnamed

enum class ChargingState(val raw: Int) {

    NOT_SET(0),
    CHARGING(1),
    WAITING_FOR_CHARGING(2),
    FINISHED_FULLY_CHARGED(3),
    NOT_CHARGING(4),
    FINISHED_NOT_FULL(5),
    FINISHED_TARGET_REACHED(6),
    ERROR(7),
    INVALID(8),
    INITIALIZATION(9);

    companion object {
        fun fromRaw(raw: Int): ChargingState? =
            values().firstOrNull { it.raw == raw }
    }
}
