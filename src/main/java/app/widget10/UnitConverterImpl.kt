/*
 * Converts whole-number text to miles or US gallons only when isMetric is false, rounding to the
 * nearest integer. Metric input, and text that fails toInt such as "12.5", come back unchanged.
 * For example, "100" becomes "62" miles or "26" gallons.
 */
package app.widget10

import androidx.compose.runtime.internal.StabilityInferred

import kotlin.math.roundToInt

@StabilityInferred(parameters = 1)
class UnitConverterImpl : UnitConverter {
    override fun convertToMiles(value: String, isMetric: Boolean): String {
        return if (isMetric) {
            value
        } else {
            try {
                (value.toInt() * 0.62137).roundToInt().toString()
            } catch (e: Exception) {
                value
            }
        }
    }

    override fun convertToGallons(value: String, isMetric: Boolean): String {
        return if (isMetric) {
            value
        } else {
            try {
                (value.toInt() / 3.785411784).roundToInt().toString()
            } catch (e: Exception) {
                value
            }
        }
    }
}
