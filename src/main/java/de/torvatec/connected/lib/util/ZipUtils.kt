package de.torvatec.connected.lib.util

import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream

object ZipUtils {
    /**
     * Writes each file of the zip into the folder under its own file name, replacing what is there,
     * and returns how many files were written.
     */
    fun unzipIntoFolder(zipBytes: ByteArray, folder: File): Int {
        var count = 0
        ZipInputStream(ByteArrayInputStream(zipBytes)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                if (!entry.isDirectory) {
                    File(folder, File(entry.name).name).outputStream().use { zip.copyTo(it) }
                    count++
                }
                entry = zip.nextEntry
            }
        }
        return count
    }
}
