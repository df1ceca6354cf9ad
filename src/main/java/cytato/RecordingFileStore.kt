/*
 * Builds a timestamped .mp4 path in a CytaTo folder under the given cache directory, refusing a
 * name that already exists.
 */
package cytato

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class RecordingFileStore(private val cacheDir: File) {
    /**
     * Second resolution: two recordings of one stream begun within the same second get the same
     * name, and the later one fails.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())

    fun prepareFile(streamName: String, createdAt: Date): File {
        Timber.v("EVO: prepare($streamName, $createdAt")
        val outputDir = File(cacheDir, "CytaTo")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        val date = dateFormat.format(createdAt)
        val outputFile = File(outputDir, "${date}_$streamName.mp4")
        if (outputFile.exists()) {
            Timber.e("EVO: $outputFile already exists")
            throw RecordingException.FileExistsException(outputFile.absolutePath)
        }
        Timber.d("EVO: prepare -> $outputFile")
        return outputFile
    }

    companion object
}
