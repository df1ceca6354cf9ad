/*
 * Abstracts the clock as a millisecond value, so callers can substitute their own time source.
 */
package app.common

interface TimeProvider {

    fun now(): Long
}
