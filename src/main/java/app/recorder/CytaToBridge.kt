/*
 * Connects the Flutter-facing recorder API to a recording tracker that is created lazily, and
 * sends each finished or failed recording back to Flutter. On first use, start creates the tracker
 * under a lock and subscribes to its recordings flow on a background scope. Each update is turned
 * into a status, a file list and epoch seconds, then handed to Flutter on the main dispatcher.
 * computeRecordingSize and stop only read an existing tracker, so before a tracker exists they
 * report no files and do nothing.
 */
package app.recorder

import recorderapi.CytaToApi
import recorderapi.FlutterApi
import recorderapi.RecordingSize
import recorderapi.RecordingStatus
import recorderapi.StartResult
import cytato.RecordingStateTracker
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

class CytaToBridge(
    private val flutterApi: FlutterApi,
    private val cytaToServiceFactory: CytaToServiceFactory,
    deprioritizedDispatcher: CoroutineDispatcher = Dispatchers.Default,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : CytaToApi {

    private var recorderService: RecordingStateTracker? = null
    /**
     * SupervisorJob keeps a failing collector from cancelling this scope for later launches.
     */
    private val deprioritizedScope = CoroutineScope(SupervisorJob() + deprioritizedDispatcher)
    private val mainScope = CoroutineScope(mainDispatcher)
    private val lock = Any()

    /**
     * Only start calls this, and it holds lock, so the null check and assignment cannot interleave
     * and at most one tracker and one collector are created.
     */
    private fun getOrCreateRecorderService(): RecordingStateTracker {
        val svc = recorderService ?: cytaToServiceFactory.createRecorderService()
        if (recorderService == null) {
            forwardRecordingResults(svc)
            recorderService = svc
        }
        return svc
    }

    private fun forwardRecordingResults(service: RecordingStateTracker) {
        deprioritizedScope.launch {
            service.recordings.collect {
                val created: Date
                val files: List<String>
                val status: RecordingStatus
                when (it) {
                    is RecordingStateTracker.RecordingUpdate.Failed -> {
                        created = it.createdAt
                        files = it.filePaths
                        status = RecordingStatus.UNKNOWN_ERROR
                    }
                    is RecordingStateTracker.RecordingUpdate.Finished -> {
                        created = it.createdAt
                        files = it.filePaths
                        status = RecordingStatus.SUCCESS
                    }
                }

                // Make sure we dispatch on the main thread when we call the Flutter bridge
                mainScope.launch {
                    // Integer division truncates the milliseconds, so 90500 ms becomes 90 seconds.
                    val epochSeconds = created.time / 1000
                    Timber.d("EVO: Announcing $status, $files, $epochSeconds")
                    flutterApi.onRecordingFinished(
                        status,
                        files,
                        epochSeconds
                    ) {
                        Timber.v("onRecordingFinished result: $it")
                    }
                }
            }
        }
    }

    override fun computeRecordingSize(callback: (Result<RecordingSize>) -> Unit) {
        // With no tracker yet, or a null file list, the size is built from an empty list.
        val files = synchronized(lock) { recorderService?.recordingState }
            ?.filesToZip.orEmpty()

        val size = RecordingSize(files)

        // Make sure we send back the result on the main thread
        mainScope.launch {
            callback(Result.success(size))
        }
    }

    override fun start(): StartResult {
        synchronized(lock) {
            // Any other exception from creation or startRecording propagates to the caller instead
            // of becoming a StartResult.
            val start = try {
                getOrCreateRecorderService().startRecording()
                StartResult.SUCCESS
            } catch (e: IllegalStateException) {
                // CarConnectionEvo.getInstance() throws this before init, which refuses SDK levels below 29.
                Timber.e(e, "Tried to start app recorder prior to initializing CarConnectionEvo")
                StartResult.CAR_CONNECTION_NOT_INITIALIZED
            }

            return start
        }
    }

    override fun stop() {
        synchronized(lock) {
            // Does nothing until a start call has created a tracker.
            recorderService?.stopRecording()
        }
    }
}
