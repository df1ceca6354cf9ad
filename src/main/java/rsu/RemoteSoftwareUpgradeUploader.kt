package rsu

import com.sysalio.connected.sdk.remoting.rsu.RsuAdapter
import java.io.IOException

class RemoteSoftwareUpgradeUploader : RsuUploader {
    @Volatile
    private var aborted = false

    /** Runs on the caller's thread until the reader is done or the upload is aborted; an early end of the file throws. */
    override fun uploadChunks(adapter: RsuAdapter, reader: ChunkReader, transferId: Int, onChunkUploaded: (length: Int, offset: Long) -> Unit) {
        aborted = false
        try {
            while (!reader.isDone() && !aborted) {
                val offset = reader.getBytesRead().toLong()
                val chunk = reader.readChunk()
                if (chunk.isEmpty()) throw IOException("The file of transfer $transferId ended after $offset bytes")
                adapter.uploadChunk(transferId, offset, chunk)
                onChunkUploaded(chunk.size, offset)
            }
        } finally {
            reader.close()
        }
    }

    override fun abort(interrupt: Boolean) {
        aborted = true
    }
}
