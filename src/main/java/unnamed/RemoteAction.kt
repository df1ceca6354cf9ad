/*
 * Holds one remote command's type, operation state, optional error detail and passcode flag, and
 * converts them to and from a positional list whose order asList and fromList must share.
 */
package unnamed

data class RemoteAction(

    val type: RemoteCommand,

    val status: OperationState,

    val details: ServiceErrorCode?,

    val isPasscodeRequired: Boolean?,
) {

    fun asList(): List<Any?> = listOf(
        type,
        status,
        details,
        isPasscodeRequired
    )

    // String form uses the message's Pb-prefixed name.
    override fun toString(): String =
        "PbRemoteAction(type=" + type + ", status=" + status + ", details=" + details +
            ", isPasscodeRequired=" + isPasscodeRequired + ")"

    companion object {

        /**
         * Reads indexes 0 to 3 in asList order and ignores any later items; a shorter list throws
         * IndexOutOfBoundsException and a wrongly typed item throws ClassCastException.
         */
        fun fromList(list: List<Any?>): RemoteAction = RemoteAction(
            type = list[0] as RemoteCommand,
            status = list[1] as OperationState,
            details = list[2] as ServiceErrorCode?,
            isPasscodeRequired = list[3] as Boolean?
        )
    }
}
