/*
 * Builds a new recording tracker on each call, backed by a file store in the app's cache directory
 * and a fresh SmeManager.
 */
package app.recorder

import android.content.Context
import cytato.AppRecordingSmeProvider
import cytato.RecordingFileStore
import cytato.RecordingStateTracker
import cytato.SmeManager

class CytaToServiceFactory(private val context: Context) {

    fun createRecorderService(): RecordingStateTracker {
        val fileStore = RecordingFileStore(context.cacheDir)
        val provider = AppRecordingSmeProvider(fileStore, SmeManager())
        return RecordingStateTracker(provider)
    }
}
