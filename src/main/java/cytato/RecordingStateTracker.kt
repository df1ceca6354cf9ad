/*
 * Watches the provider's recording state and turns the end of each recording into a Finished or
 * Failed update with its file paths and creation date. startRecording and stopRecording only
 * forward to the provider, and their effect reaches recordings through the provider's state flow.
 * Each transition is judged from the previous Recording state, which holds the recording and
 * listener to close.
 */
package cytato

import cytato.AppRecordingSmeProvider.AppRecordingState
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import timber.log.Timber

class RecordingStateTracker(private val appRecordingStateProvider: AppRecordingSmeProvider) {
    sealed class RecordingUpdate {
        data class Finished(val filePaths: List<String>, val createdAt: Date) : RecordingUpdate()
        data class Failed(val filePaths: List<String>, val createdAt: Date) : RecordingUpdate()
    }

    fun startRecording() =
        appRecordingStateProvider.startRecording()
    fun stopRecording() =
        appRecordingStateProvider.stopRecording()
    val recordingState: RecordingSizeResult get() = appRecordingStateProvider.frames

    // Pairs each state with the one before it and emits an update whenever a recording ends.
    val recordings: Flow<RecordingUpdate> = appRecordingStateProvider.state
        .scan<AppRecordingState, Pair<AppRecordingState, AppRecordingState>>(AppRecordingState.Stopped to AppRecordingState.Stopped) { acc, current -> acc.second to current }
        .mapNotNull { (prev, current) ->
            Timber.d("EVO: Transition [$prev] -> [$current]")
            // Only a previous Recording can produce an update; the Stopped-to-Stopped seed that
            // scan emits first and every move out of Stopped map to null.
            when (prev) {
                is AppRecordingState.Recording -> handleTransition(prev, current)
                else -> null
            }
        }
        .onEach { Timber.d("recordingUpdate: $it") }

    // The previous recording is closed when recording stops, another recording takes over,
    // or its SME listener goes away.
    private fun handleTransition(recording: AppRecordingState.Recording, state: AppRecordingState): RecordingUpdate? =
        with(recording) {
            when (state) {
                is AppRecordingState.Stopped -> true
                is AppRecordingState.Recording -> {
                    // Same recording with its listener swapped for another one: the old listener
                    // is stopped but the recording stays open.
                    if (state.appRecording === appRecording && smeListener != null &&
                        state.smeListener != null && state.smeListener !== smeListener) {
                        Timber.d("EVO: Stopping SME chat")
                        smeListener.stop()
                    }
                    // Example: same recording with listener A and then none closes; A and then B
                    // does not, so a close and the swap stop above never both happen.
                    state.appRecording !== appRecording || (smeListener != null && state.smeListener == null)
                }
            }.let {
                if (it)
                    closeRecording(appRecording, smeListener)
                else null
            }
        }

    private fun closeRecording(appRecording: CytaTo, smeListener: SmeListener?): RecordingUpdate {
        if (smeListener != null) {
            Timber.d("EVO: Stopping SME chat")
            smeListener.stop()
        }
        Timber.d("EVO: Closing $appRecording")
        // The update carries the recording's own createdAt, not the moment of the transition.
        val update = appRecording.finish().toResult(appRecording.createdAt)
        return update
    }

    private fun RecordingResult.toResult(date: Date): RecordingUpdate =
        when (this) {
            is RecordingResult.Failed -> RecordingUpdate.Failed(filePaths, date)
            is RecordingResult.Finished -> RecordingUpdate.Finished(filePaths, date)
        }
}
