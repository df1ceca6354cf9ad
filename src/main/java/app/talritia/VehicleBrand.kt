package app.talritia

/**
 * TOYOTA turns off MGU support whatever head units are listed.
 */
enum class VehicleBrand {
    BMW, MINI, TOYOTA
}
