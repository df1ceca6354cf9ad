package ui.pullrefresh

import errorhandling.ErrorHandler
import provider.RequestContext
import tracking.UserActionTracker

/**
 * One tracked pull-to-refresh: the action starts under the refresh info's name, runs the refresh, hands an
 * error it throws to the error handler (and rethrows it) and ends when the refresh returns or fails.
 */
class RefreshRequest(
    private val tracker: UserActionTracker,
    private val errorHandler: ErrorHandler,
    private val info: PullRefreshInfo,
    private val context: RequestContext,
) {
    fun execute(onRefresh: () -> Unit) {
        tracker.start(info.toString(), context)
        try {
            onRefresh()
        } catch (e: Throwable) {
            errorHandler.report(tracker, e)
            throw e
        } finally {
            tracker.end()
        }
    }
}
