/*
 * Describes a remote command request for a VIN and round-trips it through a four-slot list, so
 * asList order must match the indexes fromList reads.
 */
package unnamed

data class RemoteActionRequest(
    val executionType: RemoteCommand,
    val isPasscodeRequired: Boolean,
    val passcode: String,
    val vin: String,
) {
    fun asList(): List<Any?> {
        return listOf(
            executionType,
            isPasscodeRequired,
            passcode,
            vin,
        )
    }

    override fun toString(): String {
        return "PbExecuteRemoteActionRequest(executionType=$executionType, isPasscodeRequired=$isPasscodeRequired, passcode=$passcode, vin=$vin)"
    }

    companion object {
        /**
         * Every slot must be non-null, and fromList throws on a null or wrong-typed entry or on a
         * list shorter than four.
         */
        fun fromList(pigeonVar_list: List<Any?>): RemoteActionRequest {
            val executionType = pigeonVar_list[0] as RemoteCommand
            val isPasscodeRequired = pigeonVar_list[1] as Boolean
            val passcode = pigeonVar_list[2] as String
            val vin = pigeonVar_list[3] as String
            return RemoteActionRequest(executionType, isPasscodeRequired, passcode, vin)
        }
    }
}
