/*
 * Holds head-unit system details as a value type and converts it to and from a four-item
 * positional list. Index order 0 to 3 must stay the same in fromList and asList.
 */
package bridge2

data class BridgeSystemInformation(
    val headUnitId: String,
    val headUnitCurrentTimeInSeconds: Long,
    val lifeCycleId: String,
    val installationId: String? = null
) {
    companion object {
        fun fromList(__pigeon_list: List<Any?>): BridgeSystemInformation {
            val headUnitId = __pigeon_list[0] as String
            // Numbers may arrive as Int or Long.
            val headUnitCurrentTimeInSeconds = __pigeon_list[1].let { num -> if (num is Int) num.toLong() else num as Long }
            val lifeCycleId = __pigeon_list[2] as String
            // A null at index 3 gives a null installationId, but the list must still have four
            // items. A shorter list throws IndexOutOfBoundsException.
            val installationId = __pigeon_list[3] as String?
            return BridgeSystemInformation(headUnitId, headUnitCurrentTimeInSeconds, lifeCycleId, installationId)
        }
    }

        /**
         * Writes fields in the order fromList reads them, so fromList(asList()) yields an equal
         * instance.
         */
        fun asList(): List<Any?> {
            val output: List<Any?> = listOf(
                headUnitId, headUnitCurrentTimeInSeconds, lifeCycleId, installationId
            )
            return output
        }

}
