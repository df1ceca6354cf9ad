/*
 * Maps integer codes 0 to 4 to regions, and fromRaw yields null for any other code.
 */
package unnamed

enum class Region(val raw: Int) {

    NORTH_AMERICA(0),
    REST_OF_WORLD(1),
    KOREA(2),
    CHINA(3),
    HONG_KONG(4);

    companion object {
        fun fromRaw(raw: Int): Region? =
            values().firstOrNull { it.raw == raw }
    }
}
