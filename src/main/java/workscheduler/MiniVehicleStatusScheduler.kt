/*
 * Schedules MiniVehicleStatusWorkManager every 15 minutes as one named periodic WorkManager job,
 * started via MiniVehicleStatusTask.enqueueWork.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.MiniVehicleStatusWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class MiniVehicleStatusScheduler (private val context: Context) : MiniVehicleStatusTask {
    override fun enqueueWork() {
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        // The unique name means repeated calls replace jobs rather than stack them; the tag groups
        // this worker for lookups or cancelling by tag.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "MiniVehicleStatusWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(MiniVehicleStatusWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("MiniVehicleStatusWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
