/*
 * Keeps one periodic job of BMWTripStatisticsWorkManager registered with WorkManager through
 * TripStatisticsTask, repeating every 15 minutes under a fixed unique name.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.BMWTripStatisticsWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class BMWTripStatisticsScheduler (private val context: Context) : TripStatisticsTask {
    override fun enqueueWork() {
        // The only constraint set leaves battery level unchecked, so the job may run on low
        // battery.
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "BMWTripStatisticsWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(BMWTripStatisticsWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("BMWTripStatisticsWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
