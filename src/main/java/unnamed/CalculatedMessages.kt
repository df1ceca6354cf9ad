/*
 * Holds two message counts as a value type, and toString names both fields.
 */
package unnamed

data class CalculatedMessages(
    val numberOfCheckControlMessages: Long,
    val numberOfRequiredServices: Long
) {
    override fun toString(): String {
        return "CalculatedMessages(numberOfCheckControlMessages=$numberOfCheckControlMessages, numberOfRequiredServices=$numberOfRequiredServices)"
    }
}
