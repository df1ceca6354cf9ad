/*
 * Schedules BMWTaldeRixWorkManager as a recurring background job every 15 minutes, exposed through
 * BMWTaldeRixTask so callers start it with one enqueueWork call.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.BMWTaldeRixWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class BMWTaldeRixScheduler (private val context: Context) : BMWTaldeRixTask {
    override fun enqueueWork() {
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        // The unique name keys replacement: a second call cancels the running chain and enqueues a
        // fresh one, while the tag lets callers query or cancel by tag separately.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "BMWTaldeRixWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(BMWTaldeRixWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("BMWTaldeRixWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
