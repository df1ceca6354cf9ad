/*
 * Checks that a PullRefreshComposeCallback runs its refresh whether it is invoked directly or
 * through refresh(). A finished REFRESH action is recorded only while AppConfig's tracking flag is
 * on, and it includes the error when the refresh throws.
 */
package ui.pullrefresh

import core.AppConfig
import core.UserActionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tracking.UserActionTracker

/** X3: a pull-to-refresh runs its refresh, as a tracked user action while tracking is on. */
@RunWith(RobolectricTestRunner::class)
class PullRefreshComposeCallbackTest {
    /**
     * The tracking flag and the finished list are global, so both are reset to keep later tests
     * from seeing this test's state.
     */
    @After
    fun tearDown() {
        AppConfig.isUserActionTrackingEnabled.set(false)
        UserActionTracker.finished.clear()
    }

    @Test
    fun refreshRunsAndIsTrackedWhileTrackingIsOn() {
        var refreshes = 0
        val callback = PullRefreshComposeCallback { refreshes++ }
        callback()
        assertEquals(1 to 0, refreshes to UserActionTracker.finished.size)

        AppConfig.isUserActionTrackingEnabled.set(true)
        callback.refresh()
        val action = UserActionTracker.finished.single()
        assertEquals(2, refreshes)
        assertEquals(UserActionType.REFRESH, action.type)
        assertTrue(action.name!!.startsWith("PullRefreshInfo{, function=ui.pullrefresh.PullRefreshComposeCallbackTest"))
        assertTrue(action.endMillis >= action.startMillis)

        val failure = IllegalStateException("offline")
        val failing = PullRefreshComposeCallback { throw failure }
        // The exception still reaches the caller and is also stored on the last finished action.
        assertEquals(failure, runCatching { failing.refresh() }.exceptionOrNull())
        assertEquals(failure, UserActionTracker.finished.last().error)
    }
}
