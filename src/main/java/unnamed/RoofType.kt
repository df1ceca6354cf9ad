/*
 * Roof kinds keyed by integer code; ofRaw scans the values linearly and returns null when none
 * match.
 */
package unnamed

enum class RoofType(val raw: Int) {
    NOT_SET(0),
    CONVERTIBLE(1),
    MOON(2),
    SUN(3),
    UNKNOWN(4);
    companion object {
        fun ofRaw(raw: Int): RoofType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
