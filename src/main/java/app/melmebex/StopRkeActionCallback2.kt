/*
 * Completes one blocking stopRkeAction call: the Void result is ignored and success resumes the
 * continuation with true, while an SDK error resumes it with toException's wrapper named
 * stopRkeAction.
 */
package app.melmebex

import kotlinx.coroutines.CancellableContinuation

class StopRkeActionCallback2(
    private val outer: EvreZaManager4,
    private val continuation: CancellableContinuation<Boolean>
) : app.evreza.sdk.ResultCallback<Void> {
    override fun onResult(result: Void?) {
        outer.resumeIfActive(continuation, true)
    }

    override fun onError(error: Throwable) {
        outer.resumeWithExceptionIfActive(continuation, outer.toException("stopRkeAction", null, error))
    }
}
