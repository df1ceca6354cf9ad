/*
 * Outcome of a closed recording, listing the paths of files that received frames.
 */
package cytato

sealed class RecordingResult {
    data class Finished(val filePaths: List<String>) : RecordingResult()
    data class Failed(val filePaths: List<String>) : RecordingResult()
}
