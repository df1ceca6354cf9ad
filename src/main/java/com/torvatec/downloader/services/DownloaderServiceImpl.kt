/*
 * Implements the Flutter-facing downloader API on top of a DownloadManagerService and reports
 * results to an optional DownloadListener. Control calls such as pause, resume, enqueue and
 * settings run on a background coroutine scope and return at once. Pushed manager events arrive
 * through the DownloadManagerListener callbacks and are converted into progress or file-finished
 * updates for the listener. Notification texts are saved to private shared preferences.
 */
package com.torvatec.downloader.services

import android.content.Context
import download.model.DownloadGroupStatus
import download.model.DownloadRequest
import downloader.DownloadFileInfo
import downloader.DownloadProgressUpdate
import downloader.DownloadState
import downloader.DownloadStatus
import downloader.DownloaderMetaData
import downloader.DownloaderRequest
import downloader.FileDownloadFinishedUpdate
import downloader.GeneralWidgetManager
import downloader.NotificationText
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloaderServiceImpl(
    private val context: Context,
    private val downloadManagerService: DownloadManagerService,
    private val downloadEntityMapperService: DownloadEntityMapper2,
    private val listener: DownloadListener? = null,
    private val backgroundScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) : GeneralWidgetManager, DownloadManagerService.DownloadManagerListener {
    private val logger: Logger = LoggerFactory.getLogger("DownloaderPlugin")

    /**
     * The resume must finish before the group state is read, so the reported status reflects the
     * resumed group.
     */
    override fun resumeDownload(groupId: String) {
        backgroundScope.launch {
            downloadManagerService.resumeDownload(groupId)
            val status = getDownloadStatus(groupId)
            logger.debug("[Android] Reporting progress after resume")
            listener?.onProgressUpdated(status)
        }
    }

    /**
     * No progress is reported here. Any change after a cancel reaches the listener only through
     * onGroupProgress.
     */
    override fun cancelDownload(groupId: String) {
        backgroundScope.launch {
            downloadManagerService.cancelDownload(groupId)
        }
    }

    override fun pauseDownload(groupId: String) {
        backgroundScope.launch {
            downloadManagerService.pauseDownload(groupId)
            val status = getDownloadStatus(groupId)
            logger.debug("[Android] Reporting progress after pause")
            listener?.onProgressUpdated(status)
        }
    }

    /**
     * Fire-and-forget: the caller returns before the manager records the acknowledgment.
     */
    override fun acknowledgeCompleted(groupId: String, url: String, state: DownloadState) {
        backgroundScope.launch {
            downloadManagerService.acknowledgeCompleted(groupId, url)

        }
    }

    /**
     * Unlike the control calls, this runs synchronously on the caller's thread.
     */
    override fun getDownloads(groupId: String): List<DownloadStatus> =
        downloadManagerService
            .getDownloads(groupId)
            .let(downloadEntityMapperService::mapToDownloads)

    /**
     * Every file becomes one DownloadRequest tagged with the same groupId, and the whole batch is
     * enqueued in one call.
     */
    override fun enqueueDownload(groupId: String, downloads: List<DownloadFileInfo>) {
        backgroundScope.launch {
            val encodedInfos = downloads.map {
                DownloadRequest(
                    it.relativePath,
                    it.url,
                    groupId,
                    it.expectedFileSizeInBytes,
                    sanitizeParams(it.headers),
                    it.expectedHashSum
                )
            }
            downloadManagerService.enqueueDownloads(encodedInfos)
        }
    }

    // Drops entries whose key or value is null.
    private fun sanitizeParams(map: Map<String?, String?>?): Map<String, String> {
        // A null map yields an empty map; {"a":"1", null:"2", "b":null} yields {"a":"1"}.
        return buildMap {
            map?.forEach { (key, value) ->
                if (key != null && value != null) {
                    put(key, value)
                }
            }
        }
    }

    /**
     * Builds the update from the group id, the converted group state and the downloaded byte
     * count; it does not go through the mapper.
     */
    private fun getDownloadStatus(groupId: String): DownloadProgressUpdate {
        val groupStatus = downloadManagerService.getGroupState(groupId)
        return DownloadProgressUpdate(
            groupStatus.groupId,
            groupStatus.groupState.toStatus(),
            groupStatus.totalDownloadedBytes
        )
    }

    /**
     * Invoked by the manager on whatever thread it uses; DownloadStateNotifier then moves the
     * update to the main thread.
     */
    override fun onGroupProgress(groupState: DownloadGroupStatus) {
        logger.debug("[Android] Reporting progress after group progress: {} {}", groupState.totalDownloadedBytes, groupState.groupState)
        listener?.onProgressUpdated(downloadEntityMapperService.mapToDownloadStatus(groupState))
    }

    override fun onFileDownloadFinished(
        groupId: String,
        url: String,
        successful: Boolean,
        fileSize: Long?
    ) {
        // A missing file size is reported as 0, so a size of 0 cannot tell unknown apart from
        // empty.
        listener?.onFileDownloaded(
            FileDownloadFinishedUpdate(
                groupId,
                url,
                fileSize ?: 0,
                successful
            )
        )
    }

    /**
     * Only the networkRestricted flag is passed to the manager.
     */
    override fun updateDownloaderSettings(settings: DownloaderRequest) {
        backgroundScope.launch{
            downloadManagerService.setNetworkRestricted(settings.networkRestricted)
        }
    }

    /**
     * Keys are looked up by the enum constants' string form; a missing entry gives null, and
     * putString with null removes that preference key. apply() writes the change asynchronously.
     */
    override fun updateDownloaderMetaData(metaData: DownloaderMetaData) {
        backgroundScope.launch{
            val notificationTitle = metaData.metaData.get(NotificationText.NOTIFICATION_TITLE.toString()) as String?
            val notificationDescription = metaData.metaData.get(NotificationText.NOTIFICATION_DESCRIPTION.toString()) as String?
            val notificationChannelName = metaData.metaData.get(NotificationText.NOTIFICATION_CHANNEL_NAME.toString()) as String?

            val sharedPref = context.getSharedPreferences(
                "com.torvatec.downloader.preferences", Context.MODE_PRIVATE)

            sharedPref.edit()
                .putString("NotificationTitleKey", notificationTitle)
                .putString("NotificationDescriptionKey", notificationDescription)
                .putString("NotificationChannelNameKey", notificationChannelName)
                .apply()
        }
    }

    /**
     * Receives the converted updates; DownloadStateNotifier is one implementation.
     */
    interface DownloadListener {
        fun onProgressUpdated(update: DownloadProgressUpdate)
        fun onFileDownloaded(update: FileDownloadFinishedUpdate)
    }


}
