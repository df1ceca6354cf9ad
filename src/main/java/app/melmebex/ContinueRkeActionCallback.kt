/*
 * Completes the Boolean continuation for continueRkeAction: framework success resumes it with true
 * through the manager, and an error becomes an exception from toException tagged
 * "continueRkeAction" before the continuation is resumed with it.
 */
package app.melmebex

import com.vivo.digitalkey.ccc.api.DigitalKeyCallback
import kotlinx.coroutines.CancellableContinuation as n_2

/**
 * OEM 提交 接续次请求 回调
 */
internal class ContinueRkeActionCallback(
    private val manager: EvreZaManager3,
    private val continuation: n_2<Boolean>
) : DigitalKeyCallback<Void>() {

    override fun onResult(result: Void?) {
        manager.resumeIfActive(continuation, true)
    }

    override fun onError(throwable: Throwable?) {
        manager.resumeWithExceptionIfActive(continuation, manager.toException("continueRkeAction", null, throwable))
    }
}
