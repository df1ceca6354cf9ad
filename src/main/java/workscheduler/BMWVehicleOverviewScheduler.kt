/*
 * Registers BMWVehicleOverviewWorkManager with WorkManager as a named 15-minute periodic job
 * behind VehicleOverviewTask; enqueueWork builds the constraints, then the request, then hands
 * both to WorkManager.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.BMWVehicleOverviewWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class BMWVehicleOverviewScheduler (private val context: Context) : VehicleOverviewTask {
    override fun enqueueWork() {
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        // Calling this again does not create a second job: CANCEL_AND_REENQUEUE cancels the
        // existing job with this name and starts the period over.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "BMWVehicleOverviewWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(BMWVehicleOverviewWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("BMWVehicleOverviewWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
