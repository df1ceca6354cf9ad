/*
 * Holds seven optional Long theme values, each defaulting to null, and converts them to and from a
 * seven-item list kept in declaration order.
 */
package unnamed

data class VehicleTheme(
    val accent: Long? = null,
    val accentInverse: Long? = null,
    val persistentAccent: Long? = null,
    val persistentInverseAccent: Long? = null,
    val gradientColor: Long? = null,
    val innerCircle: Long? = null,
    val outerCircle: Long? = null,
) {

    /**
     * This order, with accent first and outerCircle last, fixes the index that fromList reads for
     * each value.
     */
    fun asList(): List<Any?> = listOf(
        accent,
        accentInverse,
        persistentAccent,
        persistentInverseAccent,
        gradientColor,
        innerCircle,
        outerCircle
    )

    // String form uses the message's Pb-prefixed name.
    override fun toString(): String =
        "PbVehicleTheme(accent=" + accent + ", accentInverse=" + accentInverse + ", persistentAccent=" +
            persistentAccent + ", persistentInverseAccent=" + persistentInverseAccent + ", gradientColor=" +
            gradientColor + ", innerCircle=" + innerCircle + ", outerCircle=" + outerCircle + ")"

    companion object {

        /**
         * Any index may hold null, which leaves that value unset. A list shorter than seven items
         * throws IndexOutOfBoundsException, and a boxed Int where a Long is expected throws
         * ClassCastException, because the cast does not widen numbers.
         */
        fun fromList(list: List<Any?>): VehicleTheme = VehicleTheme(
            accent = list[0] as Long?,
            accentInverse = list[1] as Long?,
            persistentAccent = list[2] as Long?,
            persistentInverseAccent = list[3] as Long?,
            gradientColor = list[4] as Long?,
            innerCircle = list[5] as Long?,
            outerCircle = list[6] as Long?
        )
    }
}
