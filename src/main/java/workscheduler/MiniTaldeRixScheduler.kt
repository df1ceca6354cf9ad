/*
 * Registers MiniTaldeRixWorkManager as a 15-minute periodic WorkManager job under a fixed unique
 * name, exposed through DispatcherSource and its enqueueWork method.
 */
package workscheduler

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.torvatec.native_extension_flutter_plugin.src.manager.work_manager.MiniTaldeRixWorkManager

import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class MiniTaldeRixScheduler (private val context: Context) : DispatcherSource {
    override fun enqueueWork() {
        // Requiring no battery minimum lets WorkManager run the job even when the battery is low.
        val constraints = Constraints.Builder().setRequiresBatteryNotLow(false).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "MiniTaldeRixWorkManagerUpdate",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            PeriodicWorkRequest.Builder(MiniTaldeRixWorkManager::class.java, 15, TimeUnit.MINUTES).addTag("MiniTaldeRixWorkManager")
                .setConstraints(constraints).build()
        )
    }
}
