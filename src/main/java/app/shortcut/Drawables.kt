package app.shortcut

import com.fenmetix.R

/** Launcher shortcut icons: the primary brand's, and the other brands' (Alt). */
object Drawables {
    val scanIcon = R.drawable.shortcut_scan
    val scanIconAlt = R.drawable.shortcut_scan_alt
    val findVehicleIcon = R.drawable.shortcut_find_vehicle
    val findVehicleIconAlt = R.drawable.shortcut_find_vehicle_alt
    val lockVehicleIcon = R.drawable.shortcut_lock_vehicle
    val lockVehicleIconAlt = R.drawable.shortcut_lock_vehicle_alt
}
