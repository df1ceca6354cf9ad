package rsu

import com.sysalio.connected.sdk.remoting.rsu.RsuAdapter

/**
 * Uploads a file that the head unit requested, chunk by chunk, reporting each chunk's length and offset.
 */
interface RsuUploader {
    fun uploadChunks(adapter: RsuAdapter, reader: ChunkReader, transferId: Int, onChunkUploaded: (length: Int, offset: Long) -> Unit)

    /** Stops a running upload before its next chunk. */
    fun abort(interrupt: Boolean)
}
