package bridge2

data class BridgeStartCarConnectionError(
    val type: BridgeStartCarConnectionErrorType,
    val message: String
) {
    companion object {
        fun fromList(__pigeon_list: List<Any?>): BridgeStartCarConnectionError {
            // Here type comes before message, unlike BridgeVelraRioException; asList must
            // keep this same order.
            val type = __pigeon_list[0] as BridgeStartCarConnectionErrorType
            val message = __pigeon_list[1] as String
            return BridgeStartCarConnectionError(type, message)
        }
    }

        fun asList(): List<Any?> {
            val output: List<Any?> = listOf(
                type, message
            )
            return output
        }

}
