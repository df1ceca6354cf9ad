/*
 * Supplies wall-clock time as epoch milliseconds from System.currentTimeMillis.
 */
package app.common

class SystemTimeProvider : TimeProvider {

    override fun now(): Long {
        return System.currentTimeMillis()
    }
}
