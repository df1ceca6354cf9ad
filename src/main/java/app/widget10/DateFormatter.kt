/*
 * Turns ISO-style date strings into absolute, relative and month labels.
 */
package app.widget10

interface DateFormatter {
    fun formatDate(dateString: String?): String
    fun formatRelativeDate(dateString: String?): String
    fun getMonthLabel(): String
}
