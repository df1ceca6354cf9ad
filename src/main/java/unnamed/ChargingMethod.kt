/*
 * Maps integer codes 0 to 4 to charging methods, and fromRaw returns null for any other code.
 */
package unnamed

enum class ChargingMethod(val raw: Int) {

    NOT_SET(0),
    CONDUCTIVE(1),
    INDUCTIVE(2),
    UNKNOWN(3),
    INVALID(4);

    companion object {
        fun fromRaw(raw: Int): ChargingMethod? =
            values().firstOrNull { it.raw == raw }
    }
}
