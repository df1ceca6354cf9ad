package plugin.filesystem

import android.app.Activity
import android.app.Application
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
import org.robolectric.annotation.Config
import plugin.FlutterHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileSystemAccessPluginTest {
    private val channel = "plugins.flutter.io/cn_file_system_access_plugin"
    private val host = FlutterHost()

    private fun pdf(name: String, pages: Int) = File(host.app.filesDir, name).also { file ->
        PDDocument().use { document -> repeat(pages) { document.addPage(PDPage()) }; document.save(file) }
    }

    @Test
    fun mergesPdfsAndPicksAFileOfTheAskedType() {
        PDFBoxResourceLoader.init(host.app)
        val activity = host.attachActivity()
        val first = pdf("a.pdf", 1)
        val merged = File(host.app.filesDir, "out/merged.pdf")

        val arguments = mapOf("paths" to listOf(first.path, pdf("b.pdf", 2).path), "outputDirPath" to merged.path)
        assertEquals(true, host.call(channel, "mergeMultiplePDF", arguments).value)
        assertEquals(3, PDDocument.load(merged).use { it.numberOfPages })

        val picked = host.call(channel, "selectFileWithType", listOf("pdf"))
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to 1001, picker.intent.action to picker.requestCode)
        host.engine.activityControlSurface.onActivityResult(1001, Activity.RESULT_OK, Intent().setData(Uri.fromFile(first)))
        assertArrayEquals(first.readBytes(), picked.value as ByteArray)
    }
}
