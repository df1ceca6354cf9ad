/*
 * Builds recordings that use the default dispatcher and producer factory.
 */
package cytato

import java.util.Date

class AppRecordingFactory {
    fun create(
        at: Date,
        storage: RecordingFileStore
    ): CytaTo = AppRecording(at, storage)
}
