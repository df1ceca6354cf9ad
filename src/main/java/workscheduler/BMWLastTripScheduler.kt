/*
 * Registers BMWLastTripWorkManager as a single named periodic WorkManager job that runs every 15
 * minutes, reached through LastTripTask so callers need only a Context and one enqueueWork call.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.BMWLastTripWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class BMWLastTripScheduler (private val context: Context) : LastTripTask {
    override fun enqueueWork() {
        // Passing false means a low battery does not hold the job back.
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        // CANCEL_AND_REENQUEUE drops any job already under this name, so repeated calls restart
        // the schedule instead of adding duplicates.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "BMWLastTripWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(BMWLastTripWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("BMWLastTripWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
