/*
 * Holds a minimum and maximum time in milliseconds and an ignore flag.
 */
package query

data class DateCondition(
    val minMs: Long,
    val maxMs: Long,
    val isIgnore: Boolean
) {
    override fun toString(): String = "DateCond(minMs=$minMs, maxMs=$maxMs, ignore=$isIgnore)"
}
