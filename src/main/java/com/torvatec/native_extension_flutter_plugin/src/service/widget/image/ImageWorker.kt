/*
 * Runs a one-time background job through WorkManager that asks the image service, reached through
 * ServiceContainer, to recalculate image paths. enqueue turns a time frame index into an initial
 * delay and hands the request to WorkManager. WorkManager later creates the worker and calls
 * doWork, which logs through the container's broadcaster when it starts and when it fails.
 */
package com.torvatec.native_extension_flutter_plugin.src.service.widget.image

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.di.ServiceContainer
import java.util.concurrent.TimeUnit

class ImageWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {
    /**
     * Any Exception from the image service is caught and logged with its message, so the job ends
     * as failed instead of escaping the worker.
     */
    override suspend fun doWork(): Result {
        return try {
            ServiceContainer.broadcaster.log("ImageWorker started")
            ServiceContainer.imageService.triggerCalculationOfImagePaths()
            Result.success()
        } catch (e: Exception) {
            ServiceContainer.broadcaster.log("ImageWorker failed with exception: ${e.message}")

            // Unlike retry, failure lets WorkManager close this request without scheduling another
            // attempt.
            Result.failure()
        }
    }

    companion object {
        /**
         * Enqueues a one-time run of this worker, delayed according to [timeFrameEnumIndex].
         */
        fun enqueue(
            context: Context,
            timeFrameEnumIndex: Int,
        ) {
            val workRequest =
                OneTimeWorkRequestBuilder<ImageWorker>()
                    .delayFor(timeFrameEnumIndex)
                    .build()

            WorkManager
                .getInstance(context)
                .enqueue(workRequest)
        }

        /**
         * Sets the initial delay that belongs to the given time frame index;
         * any other index falls back to one day.
         */
        private fun OneTimeWorkRequest.Builder.delayFor(timeFrameEnumIndex: Int): OneTimeWorkRequest.Builder {
            // Example: index 3 gives 8 minutes, and index 0 or 6 falls into the else branch and
            // gives one day.
            val tempDelay: Pair<Long, TimeUnit> =
                when (timeFrameEnumIndex) {
                    1 -> 1L to TimeUnit.MINUTES
                    2 -> 2L to TimeUnit.MINUTES
                    3 -> 8L to TimeUnit.MINUTES
                    4 -> 15L to TimeUnit.MINUTES
                    5 -> 1L to TimeUnit.HOURS
                    else -> 1L to TimeUnit.DAYS
                }

            return setInitialDelay(tempDelay.first, tempDelay.second)
        }
    }
}
