/*
 * Completes the Boolean continuation for requestRkeAction: success resumes it with true through
 * the manager, while an error is wrapped by toException under the name "requestRkeAction" first.
 */
package app.melmebex

import com.vivo.digitalkey.ccc.api.DigitalKeyCallback
import kotlinx.coroutines.CancellableContinuation as n_2

/**
 * OEM 提交 首次请求 回调
 */
internal class RequestRkeActionCallback(
    private val manager: EvreZaManager3,
    private val cont: n_2<Boolean>
) : DigitalKeyCallback<Void>() {

    override fun onResult(result: Void?) {
        manager.resumeIfActive(cont, true)
    }

    override fun onError(throwable: Throwable?) {
        manager.resumeWithExceptionIfActive(cont, manager.toException("requestRkeAction", null, throwable))
    }
}
