// Stands in for the app-monitoring SDK's error handler: an error thrown during a tracked action is recorded on that action.
package errorhandling

import tracking.UserActionTracker

class ErrorHandler {
    fun report(tracker: UserActionTracker, error: Throwable) = tracker.fail(error)
}
