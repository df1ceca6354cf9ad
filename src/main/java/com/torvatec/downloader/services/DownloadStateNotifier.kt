/*
 * Forwards download progress and file-finished events to Flutter through a bridge that can be
 * swapped at runtime. Each event is posted to the main looper, and the bridge call happens there,
 * so events raised on background threads reach Flutter on the main thread. The bridge is read only
 * when the posted task runs. Events that run while no bridge is set are dropped with a warning.
 */
package com.torvatec.downloader.services

import android.os.Handler
import android.os.Looper
import downloader.DownloaderServiceFlutterApi
import downloader.DownloadProgressUpdate
import downloader.FileDownloadFinishedUpdate
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class DownloadStateNotifier() : DownloaderServiceImpl.DownloadListener {

    /**
     * Every bridge call goes through this handler so it runs on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var flutterBridge: DownloaderServiceFlutterApi? = null
    private val logger: Logger = LoggerFactory.getLogger("DownloaderPlugin")

    override fun onProgressUpdated(update: DownloadProgressUpdate) {
        // The post returns immediately, so the caller's thread never waits on Flutter.
        mainHandler.post {
            notifyProgressUpdated(update)
        }
    }

    private fun notifyProgressUpdated(status: DownloadProgressUpdate) {
        (flutterBridge)?.sendDownloadProgressUpdated(status) { result ->
            if (result.isSuccess) {
                logger.debug(
                    "[Android] Successfully reported download progress to flutter: {} {} {}",
                    status.groupId,
                    status.downloadState,
                    status.totalDownloadedBytes
                )
            } else {
                logger.error("[Android] Exception while reporting download progress to flutter ${status.groupId} ${status.downloadState} ${status.totalDownloadedBytes}.", result)
            }
        }
        // Checked after the call, so with no bridge the update is skipped and only this warning is
        // logged.
        if (flutterBridge == null) {
            logger.warn("[Android] StateChangeListener#onDownloadProgressUpdated: Flutter bridge is null")
        }
    }

    override fun onFileDownloaded(update: FileDownloadFinishedUpdate) {
        mainHandler.post {
            notifyFileFinished(update)
        }
    }

    /**
     * Follows the same pattern as progress updates: send if a bridge is set, log the outcome
     * asynchronously, and warn if no bridge is set.
     */
    private fun notifyFileFinished(update: FileDownloadFinishedUpdate) {
        flutterBridge?.sendFileDownloadFinished(update) { result ->
            if (result.isSuccess) {
                logger.debug("[Android] Successfully reported file download finished to flutter: ${update.groupId}")
            } else {
                logger.error(
                    "[Android] Exception while reporting file download finished to flutter for ${update.groupId} ${update.url} ${update.sizeInBytes} ${update.completed}.",
                    update
                )
            }
        }

        if (flutterBridge == null) {
            logger.warn("[Android] StateChangeListener#fileDownloadFinishedUpdate: Flutter bridge is null")
        }
    }

    /**
     * Passing null stops forwarding. Tasks already posted but not yet run use whatever bridge is
     * set when they run.
     */
    fun setFlutterBridge(bridge: DownloaderServiceFlutterApi?) {
        this.flutterBridge = bridge
    }
}
