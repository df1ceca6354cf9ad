package app.shortcut

import com.fenmetix.R

/** Labels of the launcher shortcuts. */
object ImageRenderer {
    val scanLabel = R.string.shortcut_scan
    val findVehicleLabel = R.string.shortcut_find_vehicle
    val lockVehicleLabel = R.string.shortcut_lock_vehicle
}
