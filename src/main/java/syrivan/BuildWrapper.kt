/*
 * Holds the device manufacturer, read from Build.MANUFACTURER unless another value is passed.
 */
package syrivan

import android.os.Build

data class BuildWrapper(val manufacturer: String = Build.MANUFACTURER)
