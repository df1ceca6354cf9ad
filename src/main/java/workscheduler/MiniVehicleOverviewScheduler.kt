/*
 * Enqueues MiniVehicleOverviewWorkManager with WorkManager as a uniquely named periodic job every
 * 15 minutes, behind MiniVehicleOverviewTask so callers need only a Context.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.MiniVehicleOverviewWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class MiniVehicleOverviewScheduler (private val context: Context) : MiniVehicleOverviewTask {
    override fun enqueueWork() {
        // Only the battery constraint is set, and it is set to false, so a low battery does not
        // hold runs back.
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "MiniVehicleOverviewWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(MiniVehicleOverviewWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("MiniVehicleOverviewWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
