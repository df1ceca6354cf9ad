/*
 * Runs a pull-to-refresh callback either directly or through a request that also carries a
 * tracker, an error handler, a description and the current request context. Because it implements
 * a no-argument function type, it can stand in for a plain refresh lambda.
 */
package ui.pullrefresh

import core.AppConfig
import core.UserActionType
import errorhandling.ErrorHandler
import logging.Logger
import provider.RequestContextProvider
import tracking.UserActionTracker

class PullRefreshComposeCallback(private val onRefresh: () -> Unit) : () -> Unit {
    private val tag = AppConfig.logTagPrefix + "PullRefreshComposeCallback"

    fun refresh() {
        // The flag is read on every refresh, so switching tracking applies to the next pull.
        if (!AppConfig.isUserActionTrackingEnabled.get()) {
            onRefresh.invoke()
        } else {
            val tracker = UserActionTracker(UserActionType.REFRESH)
            val errorHandler = ErrorHandler()
            val info = PullRefreshInfo(onRefresh)
            if (AppConfig.isDebug) {
                Logger.debug(tag, "onUA: $info")
            }
            val request = RefreshRequest(tracker, errorHandler, info, RequestContextProvider.instance.get())
            request.execute(onRefresh)
        }
    }

    override fun invoke() {
        refresh()
    }
}
