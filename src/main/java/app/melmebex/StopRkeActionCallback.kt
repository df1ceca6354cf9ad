/*
 * Completes the Boolean continuation for stopRkeAction: framework success resumes it with true
 * through the manager, and an error is turned by toException, tagged "stopRkeAction", into an
 * exception resume.
 */
package app.melmebex

import com.vivo.digitalkey.ccc.api.DigitalKeyCallback
import kotlinx.coroutines.CancellableContinuation as n_2

/**
 * OEM 提交停止 RKE 操作请求回调
 */
internal class StopRkeActionCallback(
    private val manager: EvreZaManager3,
    private val continuation: n_2<Boolean>
) : DigitalKeyCallback<Void>() {

    override fun onResult(result: Void?) {
        manager.resumeIfActive(continuation, true)
    }

    override fun onError(throwable: Throwable?) {
        manager.resumeWithExceptionIfActive(continuation, manager.toException("stopRkeAction", null, throwable))
    }
}
