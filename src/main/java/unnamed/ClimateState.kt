/*
 * Maps integer codes 0 to 7 to climate states, and fromRaw returns null when no constant carries
 * the given code.
 */
package unnamed

enum class ClimateState(val raw: Int) {

    UNKNOWN(0),
    INACTIVE(1),
    STANDBY(2),
    VENTILATION(3),
    COOLING(4),
    HEATING(5),
    DEFROST(6),
    UNDEFINED(7);

    companion object {
        fun fromRaw(raw: Int): ClimateState? =
            values().firstOrNull { it.raw == raw }
    }
}
