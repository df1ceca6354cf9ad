/*
 * Holds door, trunk, mirror and camera-failure flags for the display and can flatten them into a
 * map keyed by property name.
 */
package app.renderer

/**
 * Data on the state of this display, e.g. cameras failed etc
 */
data class RendererDisplay(
    val isLeftFrontDoorOpen: Boolean,
    val isLeftRearDoorOpen: Boolean,
    val isRightFrontDoorOpen: Boolean,
    val isRightRearDoorOpen: Boolean,
    val isTrunkOpen: Boolean,
    val isExteriorMirrorClosed: Boolean,
    val isFrontCameraFail: Boolean,
    val isBackCameraFail: Boolean,
    val isRightCameraFail: Boolean,
    val isLeftCameraFail: Boolean,
) {
    /**
     * Convert this data class into a map of values
     */
    fun toMap(): Map<String, Boolean> {
        // Keys match the property names exactly and the map holds all ten flags, so a new property
        // must be added here too to appear in the map.
        return mapOf(
            "isLeftFrontDoorOpen" to isLeftFrontDoorOpen,
            "isLeftRearDoorOpen" to isLeftRearDoorOpen,
            "isRightFrontDoorOpen" to isRightFrontDoorOpen,
            "isRightRearDoorOpen" to isRightRearDoorOpen,
            "isTrunkOpen" to isTrunkOpen,
            "isExteriorMirrorClosed" to isExteriorMirrorClosed,
            "isFrontCameraFail" to isFrontCameraFail,
            "isBackCameraFail" to isBackCameraFail,
            "isRightCameraFail" to isRightCameraFail,
            "isLeftCameraFail" to isLeftCameraFail,
        )
    }
}
