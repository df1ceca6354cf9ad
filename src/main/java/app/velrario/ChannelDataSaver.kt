/*
 * Writes a channel's bytes to a file named after the channel under a process-wide storage
 * directory. initStoragePath must run before any instance is created, and only its first call
 * takes effect. Construction rejects names that escape the directory, empties any existing file,
 * and then opens an appending stream. write appends under the instance lock, and close flushes and
 * releases the stream.
 */
package app.velrario

import app.common.Logger2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.Synchronized

/**
 * Saves data for a specific channel to a file below the static [storagePath].
 * An existing file for the channel is replaced on create.
 */
internal class ChannelDataSaver(private val logger: Logger2, channel: String) {
    private val outputStream: FileOutputStream
    val path: String
    private val file: File = File(storagePath, channel)

    companion object {
        // Null until initStoragePath is called; while it is null, the constructor throws.
        var storagePath: String? = null

        fun initStoragePath(path: String) {
            if (storagePath == null) {
                storagePath = path
            }
        }
    }

    /**
     * An existing file is deleted and recreated empty, so the append-mode stream starts at zero
     * bytes. A missing file is left for FileOutputStream to create.
     */
    private fun resetFile(file: File) {
        if (file.exists()) {
            logger.debug("Delete existing file ($file)")
            try {
                file.delete()
            } catch (e: Exception) {
                logger.warn("Could not delete file ($file)")
            }
            try {
                file.createNewFile()
            } catch (e: Exception) {
                throw IllegalArgumentException("Could not create file ($file)", e)
            }
        }
    }

    init {
        if (channel.contains("..")) {
            // reject path traversal in the channel name
            throw IllegalArgumentException("Path contains illegal characters. -> '..'")
        }
        val storagePathStr = storagePath
            ?: throw IllegalArgumentException("Storage path wasn't set at startup")

        val fileCanonicalPath = file.canonicalPath
        val storagePathCanonicalPath = File(storagePathStr).canonicalPath
        // The trailing separator rejects the storage directory itself and sibling directories that
        // only share its prefix, e.g. /data/ch versus /data/chx.
        if (!fileCanonicalPath.startsWith(storagePathCanonicalPath + File.separator)) {
            throw IllegalArgumentException("Path contains illegal characters.")
        }
        resetFile(file)
        // Creates any subdirectories named in the channel, such as a/b, before the stream opens
        // the file.
        file.parentFile?.mkdirs()
        outputStream = FileOutputStream(file, true)
        path = file.path
        logger.debug("Successfully created data saver for channel $channel")
    }

    @Throws(IOException::class)
    fun close() {
        outputStream.flush()
        outputStream.close()
    }

    @Synchronized
    @Throws(SdlDataWriteException::class)
    fun write(data: ByteArray) {
        try {
            outputStream.write(data)
        } catch (e: IOException) {
            throw SdlDataWriteException("Could not write data for channel $path: ${e.message}")
        }
    }
}
