/*
 * Powertrain kinds keyed by integer code, with NOT_SET at 0; ofRaw returns null for any code
 * outside 0 to 6.
 */
package unnamed

enum class PowertrainType(val raw: Int) {
    NOT_SET(0),
    COMBUSTION(1),
    ELECTRIC(2),
    ELECTRIC_WITH_RANGE_EXTENDER(3),
    HYBRID(4),
    MILD_HYBRID(5),
    PLUGIN_HYBRID(6);
    companion object {
        fun ofRaw(raw: Int): PowertrainType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
