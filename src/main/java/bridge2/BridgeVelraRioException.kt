package bridge2

data class BridgeVelraRioException(
    val message: String,
    val errorReason: BridgeVelraRioErrorReason
) {
    companion object {
        /**
         * Expects message first, then errorReason, as asList writes them; a missing or mistyped
         * entry throws.
         */
        fun fromList(__pigeon_list: List<Any?>): BridgeVelraRioException {
            val message = __pigeon_list[0] as String
            val errorReason = __pigeon_list[1] as BridgeVelraRioErrorReason
            return BridgeVelraRioException(message, errorReason)
        }
    }

        fun asList(): List<Any?> {
            val output: List<Any?> = listOf(
                message, errorReason
            )
            return output
        }

}
