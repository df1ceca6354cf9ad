/*
 * Remote key entry operations on a key. They cover support checks, status subscription, starting,
 * continuing and stopping function actions, and OEM app messaging. Callbacks are registered and
 * unregistered by access pass id. Request methods return a nullable Boolean, while results and
 * events arrive through ResultCallback, RkeCallback and VehicleListener.
 */
package app.evreza.model

interface RkeApi {
    fun changeRkeStatusSubscription(
        evreZaId: String,
        excludeIds: IntArray,
        includeIds: IntArray,
        immediateUpdate: Boolean
    ): Boolean?

    fun continueRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int,
        data: ByteArray
    ): Boolean?

    /*
     * Checks whether the remote key entry is supported.
     */
    fun isRkeSupported(accessPassId: String, callback: ResultCallback<Boolean>)

    /*
     *  Registers a callback that will notify the receiver of changes to Remote Key Entry.
     */
    fun registerRkeCallback2(accessPassId: String, callback: RkeCallback)

    fun requestRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int
    ): Boolean?

    fun requestRkeStatus(
        evreZaId: String,
        functions: IntArray?
    ): Boolean?

    fun sendVehicleOemAppMessage(evreZaId: String, message: ByteArray): Boolean?

    fun stopRkeAction(
        evreZaId: String,
        functionId: Int,
        actionId: Int
    ): Boolean?

    fun registerEvreZaEventCallback2(accessPassId: String, listener: VehicleListener)
    /**
     * Counterparts of the two register methods, addressed by the access pass id alone.
     */
    fun unregisterEvreZaEventCallback(accessPassId: String)
    fun unregisterRkeCallback(accessPassId: String)
}
