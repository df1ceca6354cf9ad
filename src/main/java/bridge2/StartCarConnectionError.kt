package bridge2

data class StartCarConnectionError(
    val type: StartCarConnectionErrorType,
    val message: String
) {
    companion object {
        fun fromList(__pigeon_list: List<Any?>): StartCarConnectionError {
            // Here type comes before message, unlike VelraRioException; asList must
            // keep this same order.
            val type = __pigeon_list[0] as StartCarConnectionErrorType
            val message = __pigeon_list[1] as String
            return StartCarConnectionError(type, message)
        }
    }

        fun asList(): List<Any?> {
            val output: List<Any?> = listOf(
                type, message
            )
            return output
        }

}
