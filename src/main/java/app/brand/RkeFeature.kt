package app.brand

/**
 * Features identified by a string id.
 */
enum class RkeFeature(val id: String) {
    /**
     * Changing a string id changes what it matches; renaming the constant does not.
     */
    SCAN("10scan"),
    VEHICLE_LOCK("11vehicle_lock"),
    VEHICLE_FIND("12vehicle_find")
}
