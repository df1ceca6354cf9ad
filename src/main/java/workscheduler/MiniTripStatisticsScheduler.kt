/*
 * Keeps MiniTripStatisticsWorkManager scheduled as a single periodic job that repeats every 15
 * minutes, started through MiniTripStatisticsTask; the unique name ties every call to the same
 * job.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.MiniTripStatisticsWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class MiniTripStatisticsScheduler (private val context: Context) : MiniTripStatisticsTask {
    override fun enqueueWork() {
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        // With CANCEL_AND_REENQUEUE, two calls a minute apart leave one job, the one enqueued by
        // the second call.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "MiniTripStatisticsWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(MiniTripStatisticsWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("MiniTripStatisticsWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
