/*
 * Schedules groups of file downloads as WorkManager one-time requests, keeps one database row per
 * download through DownloadDao, and turns each group's WorkInfo stream back into per-download
 * states and group progress for the listener. Enqueue, resume and reschedule follow the same
 * order: build requests with createWorkRequest, store each request id on its row as
 * uniqueDownloadId, register the group observer, then enqueue. Pause and cancel remove the
 * observer before cancelling work by group tag. Each group observer does its bookkeeping on a
 * single-thread dispatcher, where it maps work states, derives a waiting-for-network state from
 * ConnectivityInfoProvider and DownloadWatcher, and throttles progress notifications. The cellular
 * setting is cached from SettingsDao, and changing it reschedules unfinished downloads so that
 * they pick up the new network constraint.
 */
package app.download.work

import android.content.Context
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.workDataOf
import app.database.DownloadDao
import app.database.SettingsDao
import org.slf4j.Logger
import com.torvatec.downloader.services.ConnectivityInfoProvider
import com.torvatec.downloader.services.DownloadManagerService
import com.torvatec.downloader.services.DownloadManagerService.DownloadManagerListener
import com.torvatec.downloader.services.DownloadWatcher
import com.torvatec.downloader.services.NetworkRestrictionListener
import com.torvatec.downloader.services.work.DownloadWorker
import download.model.DownloadEntity
import download.model.DownloadGroupStatus
import download.model.DownloadRequest
import download.model.DownloadStatus as DownloadState
import download.model.DownloadWithHeaderFieldEntity as DownloadWithHeaderFields
import download.model.HeaderFieldEntity
import download.model.SettingsEntity
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The startup work in init runs on backgroundDispatcher, and so does observer bookkeeping, which
 * is limited to one coroutine at a time. backgroundDispatcher defaults to Dispatchers.IO.
 */
class WorkManagerService(
    private val context: Context,
    private val downloadsDao: DownloadDao,
    private val settingsDao: SettingsDao,
    private val logger: Logger,
    private val connectivityInfoProvider: ConnectivityInfoProvider,
    backgroundDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : DownloadManagerService, NetworkRestrictionListener {
    companion object {
        /**
         * resolveGroupState checks these states in this order and returns the first one present. A
         * group with one paused download therefore reports PAUSED even while others are still
         * downloading.
         */
        private val resumableStates = listOf(
            DownloadState.PAUSED,
            DownloadState.WAITING_FOR_NETWORK,
            DownloadState.DOWNLOADING,
            DownloadState.QUEUED,
            DownloadState.FAILED,
        )
    }

    /**
     * Stays null until allowCellular is first read or setNetworkRestricted runs. After that the
     * getter no longer queries the settings table.
     */
    private var allowCellularCache: Boolean? = null

    override var listener: DownloadManagerListener? = null

    /**
     * Used for observeForever and removeObserver, because LiveData observers must be added and
     * removed on the main thread. cancelDownloadItem also uses it to cancel work.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val backgroundScope = CoroutineScope(backgroundDispatcher)
    /**
     * Runs observer callbacks one at a time, so the state each observer captures (timestamp,
     * waiting flag, download map) is never touched concurrently.
     */
    private val singleThreadDispatcher = backgroundDispatcher.limitedParallelism(1)

    /**
     * Holds the trigger flag and the countdown that hasNetworkConnection and the observer's
     * stuck-download check depend on.
     */
    private val downloadWatcher = DownloadWatcher(logger)

    /**
     * A key is present only while its group is being observed. An empty map is the signal used to
     * stop connectivity monitoring.
     */
    val observersByGroupId = HashMap<String, Observer<List<WorkInfo>>>()
    /**
     * Keeps the exact LiveData instance each observer was attached to, so
     * removeDownloadStatusObserver can detach it from that same instance.
     */
    private val liveDataByGroupId = HashMap<String, LiveData<List<WorkInfo>>>()

    override val allowCellular: Boolean
        get() = allowCellularCache ?: run {
            // When the setting is missing, false is written and used, so cellular downloads are
            // disallowed by default.
            val setting = settingsDao.getSettingByKey("allowCellular")
                ?: SettingsEntity("allowCellular", encodeBoolean(false)).also(settingsDao::insertSetting)
            val allowCellular = decodeBoolean(setting.value); allowCellularCache = allowCellular; allowCellular
        }
    /**
     * Every createWorkRequest destination is resolved relative to this folder inside the app's
     * external downloads directory.
     */
    private val downloadDirectory: File get() = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "downloader")
    /**
     * Evaluated on every read. Enqueue, resume and reschedule read it once into a local, so all
     * downloads in a single call start in the same state.
     */
    private val initialState: DownloadState get() = if (hasNetworkConnection()) DownloadState.QUEUED else DownloadState.WAITING_FOR_NETWORK

    init {
        // The directory must exist before any request resolves a destination path, and waiting
        // states are corrected before the observers load their row snapshots.
        backgroundScope.launch {
            createDownloadDirectory()
            updateWaitingStates()
            observeAllGroups()
            // Monitoring starts at startup only if observeAllGroups registered at least one group,
            // that is, only if the database already holds download rows.
            if (observersByGroupId.isNotEmpty()) {
                connectivityInfoProvider.startMonitoring(allowCellular, this@WorkManagerService, downloadWatcher)
            }
        }
    }

    /**
     * Cancels the work stored on the row, then deletes the row. An id that is not a valid UUID is
     * logged and skipped, but the row is still deleted.
     */
    private fun cancelDownloadItem(download: DownloadEntity) {
        download.uniqueDownloadId?.let {
            val id = try {
                UUID.fromString(it)
            } catch (e: IllegalArgumentException) {
                logger.warn("[Android] $it is not a valid UUID")
                null
            }
            logger.debug("[Android] Canceling DownloadItem with id: $it")
            // The cancel runs later on the main scope, while the row deletion below happens right
            // away without waiting for it.
            id?.let { id ->
                mainScope.launch {
                    WorkManager.getInstance(context).cancelWorkById(id)
                }
            }
        }
        downloadsDao.deleteDownload(download)
    }

    /**
     * The worker receives only the URL and the absolute destination path. The tag, the network
     * constraint and the backoff are what tie the request back to this class.
     */
    private fun createWorkRequest(downloadWithHeaders: DownloadWithHeaderFields): WorkRequest {
        val destinationFile = File(downloadDirectory, downloadWithHeaders.download.relativePath)

        // mkdirs creates every missing level, so a relativePath with nested folders still has a
        // parent directory to write into.
        destinationFile.parentFile?.let {
            if (it.exists().not()) {
                it.mkdirs()
            }
        }

        val data = workDataOf(
            "DOWNLOAD_URL" to downloadWithHeaders.download.url,
            "DESTINATION_PATH" to destinationFile.absolutePath,
        )

        // The required network type is fixed when the request is built. A change to allowCellular
        // therefore only applies to requests built afterwards, which is why setNetworkRestricted
        // reschedules.
        val constraintsBuilder = Constraints.Builder()
            .setRequiredNetworkType(if (allowCellular) NetworkType.CONNECTED else NetworkType.UNMETERED)

        val downloadWorkRequest = OneTimeWorkRequestBuilder<DownloadWorker>()
            .setInputData(data)
            .addTag(downloadWithHeaders.download.groupId)
            .setConstraints(constraintsBuilder.build())
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
            .build()
        return downloadWorkRequest
    }

    /**
     * Every row of the group gets a fresh request. The ids are saved before the observer is
     * created because the observer builds its id map from the database once, at creation.
     * Enqueueing last means the first WorkInfo update already finds its id in that map.
     */
    private fun enqueueWorkRequests(groupId: String) {
        val downloads = downloadsDao.getDownloadsWithInfoByGroupId(groupId)
        logger.info("[Android] CreateWorkRequests for $groupId with ${downloads.size} downloads")
        // An empty group gets no requests and no observer.
        if (downloads.isEmpty()) {
            return
        }
        val downloadWorkRequests = mutableListOf<WorkRequest>()
        val newDownloads = ArrayList<DownloadEntity>(downloads.size)
        for (it in downloads) {
            val downloadWorkRequest = createWorkRequest(it)
            val download = it.download
            download.uniqueDownloadId = downloadWorkRequest.id.toString()
            downloadWorkRequests += downloadWorkRequest
            newDownloads += download
        }
        downloadsDao.updateDownloads(newDownloads)
        logger.info("[Android] Enqueuing ${downloadWorkRequests.size} requests")
        observeDownloadGroupStatusChanges(groupId)
        WorkManager.getInstance(context).enqueue(downloadWorkRequests)
    }

    private fun hasNetworkConnection(): Boolean {
        // While the watcher is triggered, the check relies on isAvailable instead of isConnected.
        // The trigger is cleared as soon as isAvailable turns false, so the next call goes back to
        // isConnected.
        return if (downloadWatcher.isTriggered()) {
            val isAvailable = connectivityInfoProvider.isAvailable
            if (isAvailable.not()) {
                // clear trigger if network is not available anymore
                downloadWatcher.clearTriggered()
            }
            isAvailable
        } else {
            connectivityInfoProvider.isConnected
        }
    }

    private fun notifyGroupStatus(groupId: String) {
        // Reads the totals back from the database, so the listener sees the stored rows rather
        // than the observer's in-memory copies.
        val groupStatus = getGroupState(groupId)
        listener?.onGroupProgress(groupStatus)
    }

    /**
     * Throws IllegalStateException if a file that is not a directory sits at the path, or if
     * mkdirs fails. The exception surfaces in the init coroutine.
     */
    private fun createDownloadDirectory() {
        val directory = downloadDirectory

        if (directory.exists()) {
            if (directory.isDirectory) {
                // It's already a directory, nothing to do
            } else {
                throw IllegalStateException("[Android] ${directory.absolutePath} already exists and is not a directory")
            }
        } else {
            if (!directory.mkdirs()) {
                throw IllegalStateException("[Android] Unable to create directory: ${directory.absolutePath}")
            }
        }
    }

    private fun observeDownloadGroupStatusChanges(groupId: String) {
        // Returns early if the group already has an observer. Callers that need a fresh id
        // snapshot remove the old observer first.
        if (observersByGroupId.containsKey(groupId)) {
            logger.info("[Android] Not recreating observer for $groupId")
            return
        } else {
            logger.info("[Android] Creating new observer for $groupId")
        }

        // values can only be accessed inside the singleThreadDispatcher
        var lastUpdateTimestamp: Long? = null
        // Starts from the current connectivity, so the first callback only counts as a change if
        // connectivity moved after registration.
        var previousIsWaitingForNetwork: Boolean = !hasNetworkConnection()
        // Keyed by work request id. Rows without an id are left out and never receive updates from
        // this observer. The entities are changed in place and later drive the
        // everythingIsFinished check.
        val downloadsByDownloadId = HashMap<String, DownloadEntity>().also {
            downloadsDao.getDownloadsByGroupId(groupId).forEach { download ->
                if (download.uniqueDownloadId != null) {
                    it[download.uniqueDownloadId!!] = download
                } else {
                    logger.trace("[Android] Download not yet enqueued: $groupId ${download.url.truncateForLog()}")
                }
            }
        }

        val observer: Observer<List<WorkInfo>> = Observer<List<WorkInfo>> { workInfos ->
            backgroundScope.launch(singleThreadDispatcher) {
                if (workInfos.isNullOrEmpty()) {
                    return@launch
                }
                var didUpdateGroup = false
                // Recomputed for every batch. The watcher block below may set it to false partway
                // through the loop.
                var isWaitingForNetwork = !hasNetworkConnection()

                for (work in workInfos) {
                    if (work.state == WorkInfo.State.CANCELLED) {
                        continue // skip cancelled work
                    }

                    val downloadBytes = work.progress.getLong("DOWNLOADED_BYTES", 0L)
                    // A worker that has not published any bytes yet leaves the stored QUEUED or
                    // WAITING_FOR_NETWORK state as it is.
                    if (downloadBytes == 0L && work.state == WorkInfo.State.RUNNING) {
                        // don't propagate a running state with 0 downloadBytes
                        continue
                    }
                    val download = downloadsByDownloadId[work.id.toString()]

                    val workingState = work.state
                    if (workingState == WorkInfo.State.RUNNING && download == null) {
                        logger.warn("[Android] Progress Update: Did not find running download for $groupId-${work.progress.getString("DOWNLOAD_URL")?.truncateForLog()}: ${work.id}")
                    }

                    // skip progress update for unknown or already finished downloads
                    if (download == null || download.state == DownloadState.DOWNLOAD_FINISHED) {
                        continue
                    }

                    // While offline, enqueued or running work is shown as WAITING_FOR_NETWORK. For
                    // example, RUNNING maps to DOWNLOADING and then becomes WAITING_FOR_NETWORK.
                    var newState = mapWorkState(work.state)
                    if (isWaitingForNetwork && (work.state == WorkInfo.State.ENQUEUED || work.state == WorkInfo.State.RUNNING)) {
                        newState = DownloadState.WAITING_FOR_NETWORK
                    }

                    // This fires only when all of these hold: the service thinks it is offline, a
                    // running worker reports more bytes than are stored, and the watcher countdown
                    // has expired. Clearing the flag affects later works in this batch and the
                    // change check after the loop. The current work keeps the newState chosen
                    // above.
                    if (isWaitingForNetwork && work.state == WorkInfo.State.RUNNING && (download.downloadedBytes ?: 0L) < downloadBytes && downloadWatcher.countDownExpired()) {
                        // We have a download that is running while we assume that there is no network connection.
                        // To avoid downloads to get stuck in this state, we trigger the DownloadWatcher to try to start all downloads and mark the download as running
                        if (connectivityInfoProvider.isAvailable) {
                            logger.warn("[Android] Running download found while hasNetworkConnectionForDownloading=false. Triggering DownloadWatcher")
                            downloadWatcher.markTriggered()
                            isWaitingForNetwork = false
                        }
                        // The countdown is reset whether or not the trigger was set, so the next
                        // attempt waits for another full countdown.
                        downloadWatcher.resetCount()
                    }

                    val stateChanged = download.state != newState

                    // always update progress
                    if (stateChanged || newState == DownloadState.DOWNLOADING) {
                        download.state = newState
                        when (newState) {
                            DownloadState.DOWNLOADING,
                            DownloadState.WAITING_FOR_NETWORK,
                            -> {
                                // If the stored bytes equal the reported bytes, the database
                                // write, didUpdateGroup and the terminal notification are all
                                // skipped. The in-memory state set just above is kept. Example:
                                // 500 stored and 500 reported skips; 500 stored and 800 reported
                                // writes 800.
                                if (download.downloadedBytes != null && downloadBytes == download.downloadedBytes) {
                                    // no change to the previous progress event
                                    logger.info("[Android] Download progress did not change for ${download.url.truncateForLog()}, $downloadBytes")
                                    continue
                                }
                                download.downloadedBytes = downloadBytes
                            }
                            DownloadState.DOWNLOAD_FINISHED -> {
                                // Final output data takes precedence, with the last progress value
                                // as the fallback.
                                download.downloadedBytes = work.outputData.getLong("DOWNLOADED_BYTES", downloadBytes)
                                logger.info("[Android] Chunk: ${download.url} Step: RSU-Chunk-Step-1-didFinishDownloading groupId: ${download.groupId} id=${work.id}")
                                // Sanity check to ensure finished downloads have the correct downloaded bytes
                                if (download.downloadedBytes != download.totalSizeBytes) {
                                    logger.info("[Android] Download finished but downloadedBytes do not match totalBytes. Correction done. id=${work.id} url=${download.url}")
                                    download.downloadedBytes = download.totalSizeBytes
                                }
                            }
                            DownloadState.FAILED -> {
                                logger.info("[Android] FAILED id=${work.id} url=${download.url}")
                            }
                            DownloadState.QUEUED -> {
                                // nothing to do
                            }
                            else -> {
                                logger.info("[Android] unhandled state: $newState id=${work.id} url=${download.url}")
                            }
                        }
                        didUpdateGroup = true
                        downloadsDao.updateDownload(download)
                        // The listener is called from a separate coroutine, outside the
                        // single-thread dispatcher. The success flag is true only for
                        // DOWNLOAD_FINISHED.
                        if (download.state.isTerminal) {
                            backgroundScope.launch {
                                listener?.onFileDownloadFinished(
                                    download.groupId,
                                    download.url,
                                    download.state == DownloadState.DOWNLOAD_FINISHED,
                                    download.downloadedBytes,
                                )
                            }
                        }
                    }
                }

                // A flip of the offline flag rewrites every matching row of the group in the
                // database, including rows that were not in this batch, and forces a notification.
                val isWaitingForNetworkChanged = previousIsWaitingForNetwork != isWaitingForNetwork
                if (isWaitingForNetworkChanged) {
                    // Log the old state before updating
                    logger.info("[Android] IsWaitingForNetwork Changed from $previousIsWaitingForNetwork to $isWaitingForNetwork for $groupId")
                    previousIsWaitingForNetwork = isWaitingForNetwork

                    if (isWaitingForNetwork) {
                        downloadsDao.markRunningAsWaitingForNetwork(
                            groupId,
                            listOf(DownloadState.QUEUED, DownloadState.DOWNLOADING),
                            DownloadState.WAITING_FOR_NETWORK,
                        )
                    } else {
                        downloadsDao.markRunningAsWaitingForNetwork(groupId, listOf(DownloadState.WAITING_FOR_NETWORK), DownloadState.QUEUED)
                    }
                    didUpdateGroup = true
                }

                // Cleanup: if all downloads are finished remove ourselves as listener
                val everythingIsFinished = downloadsByDownloadId.values.all { it.state.isTerminal }

                if (everythingIsFinished) {
                    logger.info("[Android] Everything in groupId $groupId is finished")
                    removeDownloadStatusObserver(groupId)
                    // Monitoring stops only when this was the last observed group.
                    if (observersByGroupId.isEmpty()) {
                        connectivityInfoProvider.stopMonitoring()
                    }
                }

                if (didUpdateGroup || everythingIsFinished) { // if everything is finished send final progress update
                    val timestamp = System.currentTimeMillis()
                    val sendProgressUpdateWithoutThrottle = everythingIsFinished || isWaitingForNetworkChanged
                    // Throttle of 500 ms unless the group finished or the waiting flag changed.
                    // Example: with the last send at 1000, an update at 1500 is dropped (1000 is
                    // not greater than 1000), while one at 1501 is sent.
                    if (sendProgressUpdateWithoutThrottle || lastUpdateTimestamp == null || timestamp - 500 > lastUpdateTimestamp!!) {
                        logger.info("[Android] Progress Update $groupId send")
                        lastUpdateTimestamp = timestamp
                        backgroundScope.launch {
                            notifyGroupStatus(groupId)
                        }
                    } else {
                        logger.debug("[Android] Progress Update $groupId not send: sendProgressUpdateWithoutThrottle=$sendProgressUpdateWithoutThrottle")
                    }
                } else {
                    logger.debug("[Android] Progress Update $groupId not send: didUpdateGroup=$didUpdateGroup")
                }
            }
        }

        // Registers only if no observer was added for the group in the meantime. The LiveData is
        // fetched here, but attaching has to wait for the main thread.
        if (!observersByGroupId.containsKey(groupId)) {
            observersByGroupId[groupId] = observer
            liveDataByGroupId[groupId] = WorkManager.getInstance(context).getWorkInfosByTagLiveData(groupId)
            mainScope.launch {
                liveDataByGroupId[groupId]?.observeForever(observer)
            }
        }
    }

    private fun observeAllGroups() {
        downloadsDao.getGroupIds().forEach(::observeDownloadGroupStatusChanges)
    }

    /**
     * Both maps drop the group at once, so it counts as unobserved immediately. The actual detach
     * runs later on the main thread, so a callback that is already queued may still run.
     */
    private fun removeDownloadStatusObserver(groupId: String) {
        val existingObserver = observersByGroupId.remove(groupId)
        val liveData = liveDataByGroupId.remove(groupId)
        if (existingObserver != null) {
            mainScope.launch {
                liveData?.removeObserver(existingObserver)
            }
        }
    }

    /**
     * Cancels and rebuilds the work for every unfinished row so the rows get the current network
     * constraint and are reset to initialState. With no such rows, it only passes the cellular
     * setting on to the provider.
     */
    private fun rescheduleRunningDownloads() {
        val downloads = downloadsDao.getDownloadsWithInfoByStates(listOf(DownloadState.QUEUED, DownloadState.DOWNLOADING, DownloadState.WAITING_FOR_NETWORK))
        val groupIds = downloads.groupBy(keySelector = { it.download.groupId }).keys
        logger.info("[Android] Reschedule ${downloads.size} running downloads for $groupIds")
        if (downloads.isEmpty()) {
            connectivityInfoProvider.setAllowCellular(allowCellular)
        } else {
            connectivityInfoProvider.startMonitoring(allowCellular, this, downloadWatcher)
        }
        val workManager = WorkManager.getInstance(context)
        val initialState = initialState

        val downloadWorkRequests = mutableListOf<WorkRequest>()
        val newDownloads = ArrayList<DownloadEntity>(downloads.size)
        for (it in downloads) {
            val download = it.download
            logger.debug("[Android] Canceling download with id: ${download.uniqueDownloadId}")
            download.uniqueDownloadId?.let {
                workManager.cancelWorkById(UUID.fromString(it))
            }
            val downloadWorkRequest = createWorkRequest(it)
            download.state = initialState
            download.uniqueDownloadId = downloadWorkRequest.id.toString()
            downloadWorkRequests += downloadWorkRequest
            newDownloads += download
        }

        downloadsDao.updateDownloads(newDownloads)
        // The old observer is removed first because observeDownloadGroupStatusChanges would
        // otherwise return early and keep its outdated id map.
        for (groupId in groupIds) {
            removeDownloadStatusObserver(groupId)
            observeDownloadGroupStatusChanges(groupId)
            notifyGroupStatus(groupId)
        }
        // Enqueued only after the new observers exist, so their snapshots already hold the new
        // ids.
        if (downloadWorkRequests.isNotEmpty()) {
            workManager.enqueue(downloadWorkRequests)
        }
    }

    /**
     * Shares a monitor with getGroupState and getDownloads. Setting the same value again does
     * nothing. Otherwise the setting is stored, the cache updated, and unfinished downloads
     * rescheduled.
     */
    override fun setNetworkRestricted(allow: Boolean) = synchronized(this) {
        if (allow == allowCellular) {
            return@synchronized
        }
        val setting = SettingsEntity("allowCellular", encodeBoolean(allow))
        settingsDao.insertSetting(setting)
        allowCellularCache = decodeBoolean(setting.value)
        rescheduleRunningDownloads()
    }

    override fun resumeDownload(groupId: String) {
        connectivityInfoProvider.startMonitoring(allowCellular, this, downloadWatcher)
        val downloads = downloadsDao.getDownloadsWithInfoByGroupId(groupId)
        val initialState = initialState
        val downloadWorkRequests = mutableListOf<WorkRequest>()
        // Only PAUSED rows are restarted. Each row is written as soon as it gets its new id.
        for (it in downloads.filter { it.download.state == DownloadState.PAUSED }) {
            val downloadWorkRequest = createWorkRequest(it)
            val download = it.download
            download.state = initialState
            download.uniqueDownloadId = downloadWorkRequest.id.toString()
            downloadsDao.updateDownload(download)
            downloadWorkRequests += downloadWorkRequest
        }
        logger.info("[Android] Resuming ${downloadWorkRequests.size} downloads for $groupId, initial state $initialState")
        // Runs after the ids are stored, so a new observer's snapshot contains them. An observer
        // that already exists for the group is kept as it is.
        observeDownloadGroupStatusChanges(groupId)
        if (downloadWorkRequests.isNotEmpty()) {
            WorkManager.getInstance(context).enqueue(downloadWorkRequests)
        }
    }

    override fun cancelDownload(groupId: String) {
        // Detaching first keeps the CANCELLED updates caused by cancelAllWorkByTag from reaching
        // the observer.
        removeDownloadStatusObserver(groupId)
        if (observersByGroupId.isEmpty()) {
            connectivityInfoProvider.stopMonitoring()
        }
        downloadsDao.deleteByGroupId(groupId)
        logger.debug("[Android] Canceling downloads for $groupId")
        WorkManager.getInstance(context).cancelAllWorkByTag(groupId)
    }

    /**
     * The observer is removed before cancelling, and the rows are set to PAUSED directly through
     * the DAO. Finished and failed rows keep their states.
     */
    override fun pauseDownload(groupId: String) {
        removeDownloadStatusObserver(groupId)
        if (observersByGroupId.isEmpty()) {
            connectivityInfoProvider.stopMonitoring()
        }
        downloadsDao.pauseRunningDownloads(
            groupId,
            listOf(
                DownloadState.DOWNLOADING,
                DownloadState.QUEUED,
                DownloadState.WAITING_FOR_NETWORK,
            ),
            DownloadState.PAUSED,
        )
        logger.debug("[Android] Pausing downloads for $groupId")
        WorkManager.getInstance(context).cancelAllWorkByTag(groupId)
    }

    override fun onNetworkRestrictionChanged(allow: Boolean) {
        // update all states to pick up the correct isWaitingForNetwork variable
        updateWaitingStates()
        observersByGroupId.keys.forEach { groupId ->
            backgroundScope.launch {
                notifyGroupStatus(groupId)
            }
        }
    }

    override fun enqueueDownloads(downloadRequests: List<DownloadRequest>) {
        connectivityInfoProvider.startMonitoring(allowCellular, this, downloadWatcher)

        // groupBy keys yield each distinct group id once, in first-seen order.
        val groupIds = downloadRequests.groupBy(keySelector = { it.groupId }).keys
        // Old observers are dropped so enqueueWorkRequests builds new ones whose snapshots include
        // the new rows.
        groupIds.forEach(::removeDownloadStatusObserver)

        val initialState = initialState
        logger.info("[Android] Scheduling ${downloadRequests.size} downloads for $groupIds, initial state $initialState")

        val downloads = ArrayList<DownloadWithHeaderFields>(downloadRequests.size)
        downloadRequests.forEach {
            // A row with the same group and URL has its work cancelled and is deleted, then
            // inserted again below with zero bytes.
            downloadsDao.getDownloadByGroupIdAndUrl(groupId = it.groupId, url = it.url)?.let { existing ->
                cancelDownloadItem(existing)
            }
            val headers = it.headers.map { (k, v) ->
                HeaderFieldEntity(key = k, value = v)
            }

            val download =
                DownloadEntity(
                    url = it.url,
                    relativePath = it.relativePath,
                    groupId = it.groupId,
                    state = initialState,
                    totalSizeBytes = it.expectedFileSizeInBytes,
                    downloadedBytes = 0,
                    expectedHashSum = it.expectedHashSum,
                )
            downloads.add(DownloadWithHeaderFields(download, headers))
        }
        downloadsDao.insertDownloadGroups(downloads)

        // The listener gets the initial group status before the work requests are enqueued.
        for (groupId in groupIds) {
            notifyGroupStatus(groupId)
            enqueueWorkRequests(groupId)
        }
    }

    @Synchronized
    override fun getGroupState(groupId: String): DownloadGroupStatus {
        val stateSet = HashSet<DownloadState>()
        val cursor = downloadsDao.getStateSumsByGroupId(groupId)
        var downloadedBytes = 0L
        while (cursor.moveToNext()) {
            downloadedBytes += cursor.getLong(0)
            val state = cursor.getString(1)
            stateSet.add(DownloadState.valueOf(state))
        }
        cursor.close()
        val finalState = resolveGroupState(stateSet)
        return DownloadGroupStatus(groupId, downloadedBytes, finalState)
    }

    @Synchronized
    override fun getDownloads(groupId: String): List<DownloadEntity> {
        return downloadsDao.getDownloadsByGroupId(groupId)
    }

    /**
     * Marks the row whose URL matches. Once every row of the group is acknowledged, the observer
     * is detached and the group's rows are deleted. An unknown URL marks nothing, but the check
     * still runs.
     */
    override fun acknowledgeCompleted(groupId: String, url: String) {
        val downloads = downloadsDao.getDownloadsByGroupId(groupId)
        if (downloads.isEmpty()) {
            return
        }
        // mark one as acknowledged
        downloads.firstOrNull { it.url == url }?.let { download ->
            download.acknowledged = true
            downloadsDao.updateDownload(download)
        }
        // check if everything is acknowledged
        if (downloads.all { it.acknowledged }) {
            logger.info("[Android] acknowledgeCompleted all downloads done for $groupId")
            removeDownloadStatusObserver(groupId)
            downloadsDao.deleteByGroupId(groupId)
        }
    }

    /**
     * Examples: {DOWNLOAD_FINISHED} gives DOWNLOAD_FINISHED; {DOWNLOAD_FINISHED, FAILED} gives
     * FAILED; an empty set, or a set holding none of the listed states, gives UNKNOWN.
     */
    private fun resolveGroupState(stateSet: HashSet<DownloadState>): DownloadState {
        if (stateSet.size == 1 && stateSet.contains(DownloadState.DOWNLOAD_FINISHED)) {
            return DownloadState.DOWNLOAD_FINISHED
        }
        for (state in resumableStates) {
            if (stateSet.contains(state)) {
                return state
            }
        }
        return DownloadState.UNKNOWN
    }

    private fun decodeBoolean(bytes: ByteArray): Boolean {
        // An empty array, or any first byte other than 1, decodes to false.
        return bytes.isNotEmpty() && bytes[0].toInt() == 1
    }

    private fun encodeBoolean(value: Boolean): ByteArray {
        return byteArrayOf(if (value) 1.toByte() else 0.toByte())
    }

    /**
     * Connectivity is checked again for each group. Online moves WAITING_FOR_NETWORK rows to
     * QUEUED; offline moves QUEUED and DOWNLOADING rows to WAITING_FOR_NETWORK.
     */
    private fun updateWaitingStates() {
        // Update waiting states
        downloadsDao.getGroupIds().forEach { groupId ->
            if (hasNetworkConnection()) {
                downloadsDao.markRunningAsWaitingForNetwork(groupId, listOf(DownloadState.WAITING_FOR_NETWORK), DownloadState.QUEUED)
            } else {
                downloadsDao.markRunningAsWaitingForNetwork(groupId, listOf(DownloadState.QUEUED, DownloadState.DOWNLOADING), DownloadState.WAITING_FOR_NETWORK)
            }
        }
    }

    /**
     * The observer skips CANCELLED work before calling this, so the CANCELLED branch is not
     * reached from there. Any other state maps to UNKNOWN.
     */
    private fun mapWorkState(workState: WorkInfo.State): DownloadState = when (workState) {
        WorkInfo.State.ENQUEUED -> DownloadState.QUEUED
        WorkInfo.State.RUNNING -> DownloadState.DOWNLOADING
        WorkInfo.State.SUCCEEDED -> DownloadState.DOWNLOAD_FINISHED
        WorkInfo.State.FAILED -> DownloadState.FAILED
        WorkInfo.State.BLOCKED -> DownloadState.WAITING_FOR_NETWORK
        WorkInfo.State.CANCELLED -> DownloadState.PAUSED
        else -> DownloadState.UNKNOWN
    }

    private fun String.truncateForLog(): String {
        // Keeps the last six characters of strings with seven or more, so "abcdefgh" becomes
        // "cdefgh". Shorter strings are returned unchanged.
        return if (length >= 7) {
            this.substring(length - 6)
        } else {
            this
        }
    }
}
