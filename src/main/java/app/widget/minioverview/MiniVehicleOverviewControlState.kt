/*
 * Carries the control section of the success state: a fallback tip plus an insertion-ordered map
 * from byte-array keys to strings.
 */
package app.widget.minioverview

data class MiniVehicleOverviewControlState(
    val noRemoteControlTip: String,
    val remoteControlMap: LinkedHashMap<ByteArray, String>,
)
