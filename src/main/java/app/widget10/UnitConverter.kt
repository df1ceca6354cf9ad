/*
 * Converts numeric text to imperial units unless the metric flag is set.
 */
package app.widget10

interface UnitConverter {
    fun convertToMiles(value: String, isMetric: Boolean): String
    fun convertToGallons(value: String, isMetric: Boolean): String
}
