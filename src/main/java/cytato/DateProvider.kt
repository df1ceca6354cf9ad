/*
 * Supplies the current time used to stamp new recordings.
 */
package cytato

import java.util.Date

class DateProvider {
    fun now(): Date {
        return Date()
    }
}
