/*
 * Maps the two distance units to and from their integer codes.
 */
package unnamed

enum class DistanceUnit2(val raw: Int) {
    KILOMETERS(0),
    MILES(1);
    companion object {
        fun ofRaw(raw: Int): DistanceUnit2? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
