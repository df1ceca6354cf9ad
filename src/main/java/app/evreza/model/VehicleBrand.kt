/*
 * Vehicle brands with integer codes, where UNRECOGNIZED holds -1.
 */
package app.evreza.model

enum class VehicleBrand(private val value: Int) {
    OTHER(0),
    BMW(1),
    MINI(2),
    UNRECOGNIZED(-1);
}
