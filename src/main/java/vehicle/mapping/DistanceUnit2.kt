/*
 * Two app-side distance units, each printing its own name.
 */
package vehicle.mapping

sealed interface DistanceUnit2 {
    data object Kilometers : DistanceUnit2 {
        override fun toString() = "Kilometers"
    }

    data object Miles : DistanceUnit2 {
        override fun toString() = "Miles"
    }
}
