package plugin.filesystem

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import com.tom_roush.pdfbox.io.MemoryUsageSetting
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility
import java.io.File
import java.io.IOException

/** Paths and types of picked files, and PDF merging. */
object FileUriUtils {
    private const val EXTERNAL_STORAGE = "com.android.externalstorage.documents"
    private const val DOWNLOADS = "com.android.providers.downloads.documents"
    private const val MEDIA = "com.android.providers.media.documents"

    /**
     * A file path, or at least a file name, for a picked document: the file on primary external
     * storage for its documents, else the name that the provider shows; null when neither is known.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.authority == EXTERNAL_STORAGE && DocumentsContract.isDocumentUri(context, uri)) {
            val parts = DocumentsContract.getDocumentId(uri).split(":", limit = 2)
            if (parts.size == 2 && parts[0].equals("primary", ignoreCase = true)) {
                return "${Environment.getExternalStorageDirectory()}/${parts[1]}"
            }
        }
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: RuntimeException) {
            null
        }
    }

    /** Documents of the downloads and media providers are numbered, with no name to check the type by. */
    @JvmStatic
    fun isTypeCheckExempt(uri: Uri): Boolean = uri.authority == DOWNLOADS || uri.authority == MEDIA

    /** Other apps' document providers (cloud drives) name no local file either. */
    @JvmStatic
    fun isProviderTypeCheckExempt(uri: Uri): Boolean =
        uri.scheme == "content" && uri.authority !in setOf(EXTERNAL_STORAGE, DOWNLOADS, MEDIA)

    /** Writes the PDFs at [paths], in order, into one PDF at [outputPath]; false when one can't be read or written. */
    @JvmStatic
    fun mergePdfs(paths: List<*>, outputPath: String): Boolean {
        return try {
            File(outputPath).parentFile?.mkdirs()
            PDFMergerUtility().apply {
                paths.forEach { addSource(File(it as String)) }
                destinationFileName = outputPath
            }.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly())
            true
        } catch (e: IOException) {
            false
        }
    }
}
