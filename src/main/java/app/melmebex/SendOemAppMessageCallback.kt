/*
 * Completes the Boolean continuation for sendVehicleOemAppMessage: success resumes it with true
 * through the manager, and an error is converted by toException, tagged
 * "sendVehicleOemAppMessage", into an exception resume.
 */
package app.melmebex

import com.vivo.digitalkey.ccc.api.DigitalKeyCallback
import kotlinx.coroutines.CancellableContinuation as n_2

/**
 * OEM 发送消息回调
 */
internal class SendOemAppMessageCallback(
    private val manager: EvreZaManager3,
    private val continuation: n_2<Boolean>
) : DigitalKeyCallback<Void>() {

    override fun onResult(result: Void?) {
        manager.resumeIfActive(continuation, true)
    }

    override fun onError(throwable: Throwable?) {
        manager.resumeWithExceptionIfActive(continuation, manager.toException("sendVehicleOemAppMessage", null, throwable))
    }
}
