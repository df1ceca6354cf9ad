/*
 * Defines the vehicle brands; CarBrand2 is an alias for the same enum.
 */
package app.talritia

typealias CarBrand2 = VehicleBrand

enum class VehicleBrand {
    BMW, MINI, TOYOTA
}
