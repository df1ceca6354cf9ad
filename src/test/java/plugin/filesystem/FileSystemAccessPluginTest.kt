/*
 * Drives the file system plugin over its method channel. mergeMultiplePDF joins the given PDFs
 * into one file. selectFileWithType opens a content picker limited to the asked types and answers
 * Dart with the picked file's bytes, or with null when the picked file has another type.
 */
package plugin.filesystem

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class FileSystemAccessPluginTest {
    private val channel = "plugins.flutter.io/cn_file_system_access_plugin"

    /**
     * Saves a PDF of blank pages under the given name and returns its file.
     */
    private fun pdf(dir: File, name: String, pages: Int) = File(dir, name).also { file ->
        PDDocument().use { document -> repeat(pages) { document.addPage(PDPage()) }; document.save(file) }
    }

    @Test
    fun mergesPdfsAndPicksAFileOfTheAskedType() {
        val activity = startAppAccepted().get()
        // PDFBox on Android needs its resource loader set up before documents are built or loaded.
        PDFBoxResourceLoader.init(activity.application)
        val first = pdf(activity.filesDir, "a.pdf", 1)
        val merged = File(activity.filesDir, "out/merged.pdf")

        val arguments = mapOf("paths" to listOf(first.path, pdf(activity.filesDir, "b.pdf", 2).path), "outputDirPath" to merged.path)
        assertEquals(true, Dart.invoke(channel, "mergeMultiplePDF", arguments))
        // A 1-page and a 2-page input merge into 3 pages.
        assertEquals(3, PDDocument.load(merged).use { it.numberOfPages })

        // The reply waits for the picker's activity result, so it is read later through the
        // returned function.
        val picked = Dart.invokeLater(channel, "selectFileWithType", listOf("pdf", "word"))
        val picker = shadowOf(activity).nextStartedActivityForResult
        val word = arrayOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        // "pdf" adds one MIME type and "word" adds two, in the order asked.
        assertArrayEquals(arrayOf("application/pdf", *word), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertEquals(Intent.ACTION_GET_CONTENT to 1001, picker.intent.action to picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(first)))
        assertArrayEquals(first.readBytes(), picked() as ByteArray)

        // A file of another type is refused with a toast, and Dart's call is answered with null.
        val refused = Dart.invokeLater(channel, "selectFileWithType", listOf("pdf"))
        val text = File(activity.filesDir, "notes.txt").apply { writeText("notes") }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(text)))
        assertEquals(null, refused())
    }
}
