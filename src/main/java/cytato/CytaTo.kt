package cytato

import java.util.Date
import kotlinx.coroutines.flow.StateFlow

/**
 * finish closes the same way as close, then returns the stored result.
 */
interface CytaTo {
    val createdAt: Date

    /**
     * Get flow with current state
     */
    val state: StateFlow<RecordingResult2>

    /**
     * Computes size of the written data
     */
    @Throws(InterruptedException::class)
    fun computeSize(): RecordingSize

    /**
     * Adds data to recording
     */
    fun addData(data: AppRecordingData)

    /**
     * Closes recording and returns result
     */
    fun finish(): RecordingResult

    /**
     * Closes recording
     */
    fun close()
}
