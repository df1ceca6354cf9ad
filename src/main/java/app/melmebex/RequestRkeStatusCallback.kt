/*
 * Completes the Boolean continuation for requestRkeStatus: framework success resumes it with true
 * through the manager, and an error becomes a toException result tagged "requestRkeStatus" resumed
 * as an exception.
 */
package app.melmebex

import com.vivo.digitalkey.ccc.api.DigitalKeyCallback
import kotlinx.coroutines.CancellableContinuation as n_2

/**
 * OEM 提交 请求车辆状态 回调
 */
internal class RequestRkeStatusCallback(
    private val manager: EvreZaManager3,
    private val continuation: n_2<Boolean>
) : DigitalKeyCallback<Void>() {

    override fun onResult(result: Void?) {
        manager.resumeIfActive(continuation, true)
    }

    override fun onError(throwable: Throwable?) {
        manager.resumeWithExceptionIfActive(continuation, manager.toException("requestRkeStatus", null, throwable))
    }
}
