/*
 * Holds the seven optional Long theme values filled by toVehicleTheme, each defaulting to null.
 */
package vehicle.mapping

data class VehicleThemeType(
    val accent: Long? = null,
    val accentInverse: Long? = null,
    val persistentAccent: Long? = null,
    val persistentInverseAccent: Long? = null,
    val gradientColor: Long? = null,
    val innerCircle: Long? = null,
    val outerCircle: Long? = null,
)
