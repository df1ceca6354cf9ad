/*
 * Pairs a message with an ErrorCode and converts it to and from a two-item list.
 */
package bridge2

data class VelraRioException(
    val message: String,
    val errorReason: ErrorCode
) {
    companion object {
        fun fromList(__pigeon_list: List<Any?>): VelraRioException {
            val message = __pigeon_list[0] as String
            // Index 1 must already be an ErrorCode object. A raw integer there fails the cast.
            val errorReason = __pigeon_list[1] as ErrorCode
            return VelraRioException(message, errorReason)
        }
    }

        fun asList(): List<Any?> {
            val output: List<Any?> = listOf(
                message, errorReason
            )
            return output
        }

}
