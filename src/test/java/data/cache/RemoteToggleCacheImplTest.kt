/*
 * Checks RemoteToggleCacheImpl's seamLeadDemands with a movable clock and real shared preferences.
 * Unset, it reads null, and a stored true is read back by a new instance after exactly one day.
 * Assigning null leaves that entry as it was, so it reads null one second later only because the
 * day has run out.
 */
package data.cache

import android.app.Application
import android.content.Context
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteToggleCacheImplTest {
    /**
     * The clock reads this field on every call, so reassigning it moves time.
     */
    private var now = Instant.fromEpochSeconds(1_700_000_000)
    private val clock = object : Clock {
        override fun now(): Instant = now
    }
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("remote_toggle", Context.MODE_PRIVATE)

    @Test
    fun toggleLivesForOneDayAndNullWritesNothing() {
        val cache = RemoteToggleCacheImpl(clock, preferences)
        assertNull(cache.seamLeadDemands)

        cache.seamLeadDemands = true
        now = Instant.fromEpochSeconds(1_700_000_000 + 86_400)
        assertEquals(true, RemoteToggleCacheImpl(clock, preferences).seamLeadDemands)

        cache.seamLeadDemands = null
        now = Instant.fromEpochSeconds(1_700_000_000 + 86_401)
        assertNull(cache.seamLeadDemands)
    }
}
