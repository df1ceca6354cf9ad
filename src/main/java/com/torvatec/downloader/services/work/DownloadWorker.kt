/*
 * Downloads one URL to a file path as a WorkManager coroutine job, reading both from the input
 * data. doWork checks the input, the stop flag and the attempt limit, then runs download on one
 * shared thread and maps its outcome to success, failure or retry. download streams the response
 * into the file and passes byte counts to reportProgress, which publishes them through
 * setProgressAsync.
 */
package com.torvatec.downloader.services.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import clicktrack.ClickTrackHelper
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class DownloadWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    private val logger: Logger = LoggerFactory.getLogger("DownloaderPlugin")

    override suspend fun doWork(): Result {
        val url = inputData.getString("DOWNLOAD_URL")
        val destinationPath = inputData.getString("DESTINATION_PATH")

        // Missing or empty input fails at once with no retry, and the failure data's url may
        // itself be null here.
        if (url.isNullOrEmpty() || destinationPath.isNullOrEmpty()) {
            return Result.failure(
                workDataOf(
                    "DOWNLOAD_URL" to url,
                )
            )
        }

        if (isStopped) {
            logger.debug("[Android] DownloadWorker has been stopped: {} - {}", id, url)
            // A worker that is stopped before it starts reports success and returns its input data
            // unchanged, without opening the file.
            return Result.success(inputData)
        }

        // runAttemptCount starts at 0, so runs 0 through 30 may download and the 32nd run fails
        // permanently instead.
        if (runAttemptCount > 30) {
            logger.warn("[Android] Maximum number of retry attempts reached: $id - $url")
            return Result.failure(
                workDataOf(
                    "DOWNLOAD_URL" to url
                )
            )
        }

        // downloadDispatcher is one thread shared by every DownloadWorker in the process, so
        // downloads queue behind each other and the blocking reads run there.
        val res = withContext(downloadDispatcher) {
            logger.info("[Android] Attempt #$runAttemptCount: Download source: $url | destination: $destinationPath, thread: ${Thread.currentThread().name}")
            try {
                return@withContext Result.success(
                    download(url, destinationPath) { downloadedBytes, downloadSize ->
                        reportProgress(url, downloadedBytes, downloadSize)
                    }
                )
            } catch (e: FileNotFoundException) {
                // File not found will not be retried during the next attempts
                logger.error("[Android] Download error for url (failure): $url", e)
                return@withContext Result.failure(
                    workDataOf(
                        "DOWNLOAD_URL" to url
                    )
                )
            } catch (e: IOException) {
                // Any other IOException, such as a timeout, asks WorkManager for another attempt,
                // which raises runAttemptCount toward the limit checked above.
                logger.error("[Android] Download error for url (retry): $url", e)
                return@withContext Result.retry()
            }
        }

        logger.debug("[Android] Finished download of $url")
        return res
    }

    private fun download(
        url: String,
        path: String,
        onProgress: ((downloadedBytes: Long, downloadSize: Long) -> Unit)?,
    ): Data {
        // The timeouts are set before connect, so they cover connecting (5000 ms) and each read
        // (15000 ms).
        val source = URL(url)
        val connection = source.openConnection()
        ClickTrackHelper.trackConnection(connection)
        connection.connectTimeout = 5000
        connection.readTimeout = 15000
        connection.connect()

        // contentLengthLong is -1 when the server sends no length, and that -1 is passed on
        // unchanged as DOWNLOAD_SIZE.
        val lengthOfFile = connection.contentLengthLong
        // The FileOutputStream opens with append false and truncates the file, so each retry
        // restarts the file from byte 0.
        connection.inputStream.use { input ->
            FileOutputStream(path, false).use { output ->
                val bytesData = ByteArray(1024 * 64)
                var bytesRead: Int = input.read(bytesData)
                var totalBytes: Long = 0
                var pendingBytes: Long = 0

                while (bytesRead >= 0) {
                    output.write(bytesData, 0, bytesRead)
                    totalBytes += bytesRead
                    pendingBytes += bytesRead

                    // Progress fires after at least 500000 bytes since the last report; with full
                    // 65536-byte chunks that is every 8 chunks, at 524288 and then 1048576 bytes.
                    if (pendingBytes >= 500000) {
                        onProgress?.invoke(totalBytes, lengthOfFile)
                        pendingBytes = 0
                    }

                    bytesRead = input.read(bytesData)

                    // The stop check comes after the next read, so a stop is seen between chunks
                    // and the result reports the bytes written up to that point.
                    if (isStopped) {
                        logger.debug("[Android] DownloadWorker has been stopped: {} - {}", id, url)
                        break
                    }
                }

                return workDataOf(
                    "DOWNLOAD_URL" to url,
                    "DOWNLOADED_BYTES" to totalBytes,
                    "DOWNLOAD_SIZE" to lengthOfFile,
                )
            }
        }
    }

    private fun reportProgress(url: String, downloadedBytes: Long, downloadSize: Long) {
        val shortUrl = url.substring(url.length - 6)
        logger.info("[Android] Progress Update $shortUrl: $downloadedBytes, attempt #$runAttemptCount")
        setProgressAsync(
            workDataOf(
                "DOWNLOAD_URL" to url,
                "DOWNLOADED_BYTES" to downloadedBytes,
                "DOWNLOAD_SIZE" to downloadSize,
            )
        )
    }

    companion object {
        private val downloadDispatcher =
            newSingleThreadContext("DownloaderPlugin-DownloadWorker-Thread")
    }
}
