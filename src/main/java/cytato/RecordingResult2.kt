/*
 * These are recording states; AppRecordingSmeProvider starts a chat only on Ready.
 */
package cytato

sealed class RecordingResult2 {
    object Idle : RecordingResult2()
    object Ready : RecordingResult2()
    data class Closed(val result: RecordingResult) : RecordingResult2()
}
