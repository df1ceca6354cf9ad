package app.evreza.model

/**
 * Every callback carries the accessPassId it concerns. In onFunctionStatus the functionId
 * parameter is a ByteArray, unlike the Int used elsewhere.
 */
interface RkeCallback {
    /**
     * Notifies the receiver that an enduring function action is active.
     */
    fun onEnduringConfirmation(
        accessPassId: String?,
        functionId: Int,
        actionId: Int,
        enduringId: ByteArray?
    )

    /**
     * Notifies the receiver that made a request for a specific RKE function activation of the status of that activation.
     */
    fun onExecutionStatus(
        accessPassId: String?,
        functionId: Int,
        status: Int,
        actionId: Int
    )

    /**
     * Notifies the receiver of the status of a subscribed function.
     */
    fun onFunctionStatus(
        accessPassId: String?,
        statusId: Int,
        actionId: Int,
        functionId: ByteArray?
    )

    /**
     * Notifies the receiver that the status of the subscribed events has change.
     */
    fun onSubscriptionStatus(accessPassId: String?, statusFlag: Int)
}
