package app.velrario

/**
 * Listens to an [SdlLink]: data received and sent, and the downloads of a link whose data is saved.
 */
interface SdlListener {
    fun onDownloadStart(onChannel: String)

    fun onDataSent(sent: Int)

    fun onDataSendError(sentCount: Int, errorReason: SdlErrorReason, message: String)

    fun onReceived(data: ByteArray, onChannel: String)

    fun onDownloadError(exception: SdlDataWriteException)

    fun onDownloadFinished(filePath: String)
}
