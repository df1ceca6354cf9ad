/*
 * Records named streams of byte chunks into one file per stream name through producers from the
 * factory, and turns those files into a result when closed. addData queues each chunk onto the
 * scope, which creates the stream's producer on first use and either stores a parameter set on it
 * or appends a frame. Any failure while handling a chunk sets state to Idle. close queues one job
 * that closes every producer, maps the current state to a Finished or Failed result, stores it and
 * publishes it as Closed. finish and computeSize block the caller until their queued job has run.
 */
package cytato

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import media.h265.H265VideoProducer
import media.h265.H265VideoProducerFactory
import timber.log.Timber
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * All reads and writes of producers, result and state run on the scope's dispatcher. The default
 * is single-threaded, so they need no locks; its thread ends after a second without work, so a
 * finished recording leaves no thread behind.
 */
internal class AppRecording(
    override val createdAt: Date,
    private val storage: RecordingFileStore,
    synchronizingDispatcher: CoroutineDispatcher = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        .apply { allowCoreThreadTimeOut(true) }.asCoroutineDispatcher(),
    private val h265VideoProducerFactory: H265VideoProducerFactory = H265VideoProducerFactory()
) : CytaTo {

    // Keyed by stream name and never emptied, so close closes each producer at most once.
    private val producers = mutableMapOf<String, H265VideoProducer>()
    // A non-null value marks the recording as closed, so data sent afterwards is dropped and later
    // close calls do nothing.
    private var result: RecordingResult? = null
    private val scope: CoroutineScope = CoroutineScope(synchronizingDispatcher)

    // Stays Ready until a data error sets Idle, after which close yields Failed even if some files
    // hold frames.
    private val mutableState = MutableStateFlow<RecordingResult2>(RecordingResult2.Ready)
    override val state: StateFlow<RecordingResult2> = mutableState

    // A producer whose close throws is logged and left out, and the loop still closes the rest;
    // e.g. streams "a" with 3 frames and "b" with 0 return only a's path.
    private fun closeProducers(): List<String> {
        val filePaths = mutableListOf<String>()

        producers.forEach { (streamName, producer) ->
            try {
                Timber.v("EVO: Going to close producer")
                producer.close()
                Timber.d("EVO: closed producer ${producer}")
                // Read after close, so a file with no frames never appears in the result.
                if (producer.frameCount > 0) {
                    filePaths.add(producer.filePath)
                }
            } catch (e: Exception) {
                Timber.e("AppRecording producer[$streamName] failed to close file: " + producer.filePath + ", error: " + e.toString())
            }
        }
        Timber.d("AppRecording closed with filePaths $filePaths")
        return filePaths
    }

    private fun createProducer(type: String): H265VideoProducer {
        // Each stream name gets its own file, prepared from that name and the recording's creation
        // date.
        val filePath = storage.prepareFile(type, createdAt).absolutePath
        return h265VideoProducerFactory.createProducer(filePath)
    }

    private fun getOrCreateProducer(type: String) =
        producers.getOrPut(type) { createProducer(type) }

    override fun finish(): RecordingResult {
        // close waits until its queued job has run, so the result read here is the one that job
        // stored.
        close()
        return result ?: RecordingResult.Failed(emptyList())
    }

    override fun addData(data: AppRecordingData) {
        // Returns at once; with the default dispatcher the queued jobs run one at a time in call
        // order, so frames keep their order.
        scope.launch {
            if (result != null) {
                Timber.w("EVO: $this is already closed, cannot add")
                return@launch
            }
            val streamName = data.streamName
            val content = data.content
            try {
                val producer = getOrCreateProducer(streamName)
                // A parameter set replaces any earlier value for that stream; only FRAME adds data
                // to the file.
                when (data.type) {
                    StreamType.VPS -> producer.vps = content
                    StreamType.SPS -> producer.sps = content
                    StreamType.PPS -> producer.pps = content
                    StreamType.FRAME -> producer.addFrame(content)
                }
            } catch (e: Exception) {
                Timber.e("AppRecording producer[$streamName] error handling data size: ${content.size}, error: $e")
                // Later chunks are still accepted, but the final result becomes Failed.
                mutableState.value = RecordingResult2.Idle
            }
        }
    }

    override fun close() {
        Timber.d("Request AppRecording close")
        // runBlocking with join keeps the caller waiting until the close job has finished on the
        // dispatcher.
        runBlocking {
            scope.launch {
                if (result == null) {
                    val filePaths = closeProducers()
                    // Ready with paths gives Finished, Ready with none gives Failed(empty), Idle
                    // gives Failed with the paths, and Closed reuses its stored result.
                    when (val currentState = mutableState.value) {
                        RecordingResult2.Ready -> {
                            if (filePaths.isEmpty()) {
                                RecordingResult.Failed(emptyList())
                            } else {
                                RecordingResult.Finished(filePaths)
                            }.also { this@AppRecording.result = it }
                        }

                        RecordingResult2.Idle -> {
                            RecordingResult.Failed(filePaths).also {
                                this@AppRecording.result = it
                            }
                        }

                        is RecordingResult2.Closed -> {
                            currentState.result.also {
                                this@AppRecording.result = it
                            }
                            // Null skips the state update below, since state already holds this
                            // result.
                            null
                        }
                    }?.also {
                        mutableState.value = RecordingResult2.Closed(it)
                    }
                } else {
                    Timber.d("EVO: $this is already closed")
                }
            }.join()
        }
    }

    @Throws(InterruptedException::class)
    override fun computeSize(): RecordingSize {
        // Reading on the dispatcher means the sizes include every chunk queued before this call;
        // with no data yet the map is empty.
        return runBlocking {
            var resultSize = RecordingSize(emptyMap())
            scope.launch {
                resultSize =
                    producers
                        .mapValues { (_, producer) -> producer.processedDataSize }
                        .let { RecordingSize(it) }
            }.join()
            resultSize
        }
    }

    override fun toString(): String {
        return "AppRecording($createdAt)"
    }
}
