package media.h265

/**
 * This class will take the input VPS, SPS and PPS values, and frame data, to encode and write MP4 to [filePath].
 */
class H265VideoProducer(
    val filePath: String,
    private val converterFactory: Mp4ConverterFactory,
) {
    /**
     * Stays null until the first frame. It is reset to null after any failure or close.
     */
    private var writer: FrameWriter? = null

    /**
     * The three parameter sets are read only when the first frame arrives. Setting them later has
     * no effect on the output.
     */
    var vps: ByteArray? = null
    var sps: ByteArray? = null
    var pps: ByteArray? = null

    var frameCount: Int = 0
        private set
    var processedDataSize: Long = 0L
        private set

    private fun writeBytes(
        bytes: ByteArray,
        writer: FrameWriter,
    ) {
        writer.add(bytes)
        // The count includes any parameter sets written with the frame. For example, VPS 24 + SPS
        // 40 + PPS 8 + frame 1000 gives 1072.
        processedDataSize += bytes.size
    }

    private var firstFrame: ByteArray? = null

    private fun createWriter(): FrameWriter {
        val sps = this.sps
        val pps = this.pps
        if (sps == null || pps == null) throw ProducerException.ParameterSetMissingException("SPS: $sps, PPS: $pps")
        return converterFactory.createConverter(filePath, sps, pps)
    }

    fun addFrame(frame: ByteArray) {
        try {
            // firstFrame is set before the writer is created. If creation fails, every later frame
            // takes the else branch and throws ConverterNotInitializedException.
            if (firstFrame == null) {
                firstFrame = frame
                val writer = createWriter()
                this@H265VideoProducer.writer = writer
                val vps = this.vps
                val sps = this.sps
                val pps = this.pps
                if (vps == null || sps == null || pps == null) {
                    throw ProducerException.ParameterSetMissingException("VPS: $vps, SPS: $sps, PPS: $pps")
                }
                // The first frame is preceded by the parameter sets
                writeBytes(vps + sps + pps + frame, writer)
            } else {
                val writer = writer ?: throw ProducerException.ConverterNotInitializedException()
                writeBytes(frame, writer)
            }
            // Counts only frames whose write did not throw.
            frameCount++
        } catch (e: Exception) {
            // Closes and drops the writer so that every later frame fails instead of writing after an error.
            runCatching { this@H265VideoProducer.writer?.close() }
            this@H265VideoProducer.writer = null
            throw e
        }
    }

    /**
     * Can be called more than once. Frames added after close throw
     * ConverterNotInitializedException once a first frame has been seen.
     */
    fun close() {
        writer?.close()
        writer = null
    }

    override fun toString(): String = "H265VideoProducer(filePath='$filePath', frameCount=$frameCount, processedDataSize=$processedDataSize)"
}
