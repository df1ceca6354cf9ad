/*
 * Background WorkManager job that asks the last-trip view model held by ServiceContainer.manager
 * to start its periodic data fetch on the main thread, and reports the outcome.
 */
package com.torvatec.native_extension_flutter_plugin.src.manager.work_manager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.di.ServiceContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BMWLastTripWorkManager(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params)  {

    private val context: Context = appContext

    override suspend fun doWork(): Result {

        return withContext(Dispatchers.Main){
            try {
                ServiceContainer.manager.lastTripViewModel.startPeriodicalDataFetch()
                Result.success()
            } catch (e: Throwable) {
                Result.failure()
            }
        }
    }
}
