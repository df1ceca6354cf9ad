/*
 * Returns SystemClock.uptimeMillis(): milliseconds since boot, not counting time in deep sleep.
 */
package connectivity

import android.os.SystemClock

class UptimeClock {
    fun getUptimeMillis(): Long = SystemClock.uptimeMillis()
}
