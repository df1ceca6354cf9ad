/*
 * Carries a tip string and a LinkedHashMap from byte-array keys to strings that keeps insertion
 * order.
 */
package app.vehicle.overview

data class VehicleOverviewControlState(
    val noRemoteControlTip: String,
    val remoteControlMap: LinkedHashMap<ByteArray, String>
) {
    /**
     * ByteArray keys use identity equals, hashCode and toString, so lookups need the same array
     * instance and printed keys show no contents.
     */
    override fun toString(): String =
        "BMWVehicleOverviewControlState(noRemoteControlTip=$noRemoteControlTip, remoteControlMap=$remoteControlMap)"
}
