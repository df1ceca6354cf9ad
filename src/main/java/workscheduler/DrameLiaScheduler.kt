/*
 * Schedules DrameLiaWorkManager to repeat every 15 minutes as one uniquely named WorkManager job,
 * started through DrameLiaTask.enqueueWork.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.DrameLiaWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class DrameLiaScheduler (private val context: Context) : DrameLiaTask {
    override fun enqueueWork() {
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        // Uniqueness is by the name string, so changing it would leave the old job running beside
        // the new one; the tag is a separate label.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "DrameLiaWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(DrameLiaWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("DrameLiaWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
