/*
 * Starts BMWVehicleStatusWorkManager as a periodic background job every 15 minutes via
 * VehicleStatusTask, keeping one instance per unique name.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.BMWVehicleStatusWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class BMWVehicleStatusScheduler (private val context: Context) : VehicleStatusTask {
    override fun enqueueWork() {
        // Battery-not-low is switched off, so a low battery does not block runs.
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "BMWVehicleStatusWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(BMWVehicleStatusWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("BMWVehicleStatusWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
