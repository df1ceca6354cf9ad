/*
 * Connects an RSU session to the Flutter side. It keeps the current adapter, forwards notices of
 * preparation, finish and abort, and drives file uploads. When a file is requested, it asks
 * Flutter for a local path. It then announces the start, streams the file through the uploader on
 * an IO coroutine, and reports each chunk's offset and length, or a failure. Every Flutter call is
 * launched on the main dispatcher, and its result is logged.
 */
package rsu

import app.cdp.CompanionDevicePairingManager
import bridge2.BridgeRSUUploadChunk
import bridge2.BridgeRSUUploadFile
import bridge2.RsuUploadFlutterApi
import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.connected.sdk.remoting.rsu.RsuAdapter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.logResult
import app.common.logResultWithTransfer
import rsu2.RsuListener
import timber.log.Timber

class RemoteSoftwareUpgradeAdapterListenerImpl(
    private val remoteSoftwareUpgradeUploader: RsuUploader,
    private val rsuFlutterApi: RsuUploadFlutterApi,
) : RsuListener {

    private val uploadScope = CoroutineScope(Dispatchers.IO)
    private val callbackScope = CoroutineScope(Dispatchers.Main)
    private val logger = SLF4jLogger()

    /**
     * Volatile so that a value set by onAdapterChanged is seen by whichever thread next starts an
     * upload.
     */
    @Volatile
    var adapter: RsuAdapter? = null
        private set

    companion object {
        private val TAG = CompanionDevicePairingManager::class.java.simpleName
    }

    override fun onAdapterChanged(adapter: RsuAdapter?) {
        this.adapter = adapter
    }


    private fun uploadRequestFile(transfer: BridgeRSUUploadFile, filePath: String) {
        callbackScope.launch {
            rsuFlutterApi.sendWillStartUpload(transfer) {
                logger.logResult(it, TAG)
            }
        }
        // The adapter is read once into a local, so a later onAdapterChanged does not change this
        // upload. With no adapter, the method returns after the start notice and sends no failure
        // notice.
        val adapter = adapter ?: return
        uploadScope.launch {
            // Any exception from opening the file or from uploading, including a missing file,
            // ends in one failure notice for this transfer.
            try {
                // 960 KiB per chunk
                remoteSoftwareUpgradeUploader.uploadChunks(
                    adapter,
                    FileChunkReader.open(
                        983040,
                        File(filePath),
                        transfer.fileSize
                    ), transfer.transferId.toInt()
                ) { length, offset ->
                    val updateProgressArgs = BridgeRSUUploadChunk(transfer, offset = offset, length = length.toLong())
                    // The progress callback is called from the upload code, so each report is
                    // relaunched on the main dispatcher. The offset is passed through as given,
                    // and the length is widened to Long.
                    callbackScope.launch {
                        rsuFlutterApi.sendDidUploadChunk(updateProgressArgs) {
                            logger.logResult(it, TAG, "length=$length, offset=$offset")
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.i(e, "Uploading chunk failed: transferId=${transfer.transferId} filePath=$filePath")
                callbackScope.launch {
                    rsuFlutterApi.sendDidFailUpload(transfer) {
                        logger.logResult(it, TAG, "transferId=${transfer.transferId}")
                    }
                }
            }
        }
    }


    override fun onAbortRequestFile(transferId: Int) {
        Timber.w("Aborting requested file with transferId=$transferId")
        // The uploader is aborted before Flutter is told. The abort event carries only the
        // transfer id, with an empty name and hash and a zero size.
        remoteSoftwareUpgradeUploader.abort(true)
        val ev = BridgeRSUUploadFile(transferId.toLong(), "", 0, "")
        callbackScope.launch {
            rsuFlutterApi.sendDidAbortUpload(ev) {
                logger.logResult(it, TAG, null, "$transferId")
            }
        }
    }

    override fun onPreparationFinished() {
        Timber.d("Preparation finished")
        callbackScope.launch {
            rsuFlutterApi.sendDidFinishPreparation {
                logger.logResult(it, TAG)
            }
        }
    }

    override fun onReceivedFile(transferId: Int) {
        Timber.d("File received for transferId=$transferId")
        // The finish event carries just the transfer id, with an empty name and hash and a zero
        // size.
        val ev = BridgeRSUUploadFile(transferId.toLong(), "", 0, "")
        callbackScope.launch {
            rsuFlutterApi.sendDidFinishUpload(ev) {
                logger.logResultWithTransfer(it, TAG, "$transferId", "$transferId")
            }
        }
    }

    override fun onRequestFile(fileName: String?, fileHash: String?, fileSize: Long, transferId: Int) {
        Timber.d("File requested with fileName=$fileName, fileHash=$fileHash, fileSize=$fileSize, transferId=$transferId")
        // A null name or hash becomes an empty string. The file size is passed through unchanged.
        val ev = BridgeRSUUploadFile(transferId.toLong(), fileName.orEmpty(), fileSize.toLong(), fileHash.orEmpty())
        // Flutter is asked for data with a chunk event whose numeric fields are both zero. Only a
        // successful reply with a path starts the upload.
        val ev2 = BridgeRSUUploadChunk(ev, 0, 0);
        callbackScope.launch {
            rsuFlutterApi.sendRequestedDataForChunk(ev2) {
                it.onSuccess { filePath ->
                    Timber.d("Received file path for transferId=$transferId, fileName=$fileName, filePath=${filePath.path}")
                    uploadRequestFile(ev, filePath.path)
                }.onFailure {
                    // A failed reply is only logged. No failure notice goes back to Flutter, and
                    // the transfer is never started.
                    logger.error("Exception while reporting RequestDataForChunk to flutter: ${it.message}")
                }
            }
        }
    }
}
